package startmodel

import app.databinding.ProgressBinding

class PreloadProgressFinisher(
    private val progressHolder: ProgressBinding,
    private val viewModel: StartViewModel
) {
    fun run() {
        val progressView = progressHolder.progressView
        // The animation is stopped first so that the bar is left at 100.
        progressView.stopProgressAnimation()
        progressHolder.progressView.setProgress(100f)
        // postValue delivers on the main thread, whatever thread calls run.
        viewModel.readyState.postValue(true)
    }
}
