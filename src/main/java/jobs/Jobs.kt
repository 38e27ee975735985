package jobs

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

object Jobs {
    fun newJob(): CompletableJob = Job()
}
