package startmodel

import app.databinding.ProgressBinding

class PreloadProgressFinisher(
    private val progressHolder: ProgressBinding,
    private val viewModel: StartViewModel
) {
    fun run() {
        val progressView = progressHolder.progressView
        val animator = progressView.G
        // G is cancelled and cleared first so that the bar is left at 100.
        if (animator != null) {
            animator.cancel()
            progressView.G = null
        }
        progressHolder.progressView.setProgress(100f)
        // postValue delivers on the main thread, whatever thread calls run.
        viewModel.readyState.postValue(true)
    }
}
