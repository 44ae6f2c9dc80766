package app.banner

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalsario.business.common.Result
import com.jalsario.business.setup.MakeupBean
import com.jalsario.business.setup.PagedAbstractData

/**
 * One page of one makeup-library tag at a time, written by MakeupDataLoader (errors included).
 */
class MakeupDataModel : ViewModel() {
    val liveData = MutableLiveData<Result<PagedAbstractData<List<MakeupBean>>>>()
}
