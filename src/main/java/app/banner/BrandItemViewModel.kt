package app.banner

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalsario.business.common.Result
import com.jalsario.business.setup.BrandItem
import com.jalsario.business.setup.PagedAbstractData
import kotlinx.coroutines.Job

/**
 * Products of one brand (or of a whole brand group), one page at a time, written by
 * BrandItemLoader.
 */
class BrandItemViewModel : ViewModel() {
    val brandLiveData = MutableLiveData<Result<PagedAbstractData<List<BrandItem>>>>()

    /** The page request in flight, or null; BrandItemLoader clears it when its result is out. */
    var loadJob: Job? = null
}
