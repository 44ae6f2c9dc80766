package app.banner

import androidx.lifecycle.ViewModel
import com.jalsario.business.setup.ShowProduct
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Activity-scoped channel for like changes. A look card emits the product after the server
 * accepted the vote; the profile's liked list emits the products it loads. Every list collects it
 * and copies isVote onto its own item with the same id.
 */
class ProductVoteViewModel : ViewModel() {
    /**
     * No replay, so a new collector sees only later changes. The buffer lets tryEmit succeed while
     * collectors are busy; when it is full the oldest change is dropped.
     */
    val voteChanges = MutableSharedFlow<ShowProduct>(
        extraBufferCapacity = 64,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /** The same flow as voteChanges. */
    val voteFlow: MutableSharedFlow<ShowProduct>
        get() = voteChanges
}
