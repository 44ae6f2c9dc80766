package app.banner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalsario.business.common.Result
import com.jalsario.business.edit.dao.TagBean

/**
 * Tags of the makeup library (Makeup tab). MakeupTagsLoader writes the result, errors included;
 * MakeupFragment builds one page per tag from it.
 */
class MakeupLibraryModel : ViewModel() {
    @JvmField
    val liveData = MutableLiveData<Result<List<TagBean>>>()

    @JvmField
    val tags: LiveData<Result<List<TagBean>>> = liveData
}
