package resultpage

import androidx.lifecycle.ViewModel

/**
 * The result page's view model. The page keeps its state in ResultState.
 */
class ResultViewModel : ViewModel()
