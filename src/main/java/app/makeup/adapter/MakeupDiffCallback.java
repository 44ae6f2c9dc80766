/*
 * Tells DiffUtil how to compare makeup items. Entries are matched by id, and their contents count
 * as equal when their hashCode values are equal, so what counts as changed follows MakeupBean's
 * hashCode.
 */
package app.makeup.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.jalsario.business.setup.MakeupBean;

public final class MakeupDiffCallback extends DiffUtil.ItemCallback<MakeupBean> {
    // Same contents: equal hash codes
    @Override
    public boolean areContentsTheSame(final MakeupBean makeupBean, final MakeupBean makeupBean2) {
        return makeupBean.hashCode() == makeupBean2.hashCode();
    }

    // Same item: ids match
    @Override
    public boolean areItemsTheSame(final MakeupBean makeupBean, final MakeupBean makeupBean2) {
        return makeupBean.getId() == makeupBean2.getId();
    }
}
