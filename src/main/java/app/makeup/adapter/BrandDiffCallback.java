/*
 * Tells DiffUtil when two brand items are the same entry and when a rebind is needed. Identity is
 * the id; content equality checks series id, SKU name and brand name, with null-safe equality for
 * the names. A change only in other fields, such as the image URL, counts as unchanged, so that
 * item is not rebound.
 */
package app.makeup.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.jalsario.business.setup.BrandItem;

import kotlin.jvm.internal.Intrinsics;

public final class BrandDiffCallback extends DiffUtil.ItemCallback<BrandItem> {
    // Same contents: series, SKU and brand match
    @Override
    public boolean areContentsTheSame(final BrandItem brandItem, final BrandItem brandItem2) {
        return brandItem.getSeriesId() == brandItem2.getSeriesId() && Intrinsics.areEqual(brandItem.getSkuName(), brandItem2.getSkuName()) && Intrinsics.areEqual(brandItem.getBrandName(), brandItem2.getBrandName());
    }

    // Same item: ids match
    @Override
    public boolean areItemsTheSame(final BrandItem brandItem, final BrandItem brandItem2) {
        return brandItem.getId() == brandItem2.getId();
    }
}
