/*
 * Shows makeup categories as text labels in a RecyclerView and highlights one selected position.
 * The constructor picks the initial selection by matching category ids against categoryId, hands
 * the list to an AsyncListDiffer and reports that selection through the callback. Binding reads
 * the differ's current list, so the item count and labels follow whatever list the differ holds.
 */
package app.makeup.ui;

import util.DimensionUtils;
import app.makeup2.MakeupCategoryDiffCallback;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.business.edit.dao.MakeupCategory;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final AsyncListDiffer<MakeupCategory> differ;
    @Nullable
    public final String categoryId;
    public final Function1<MakeupCategory, Unit> onCategoryClick;

    /**
     * Position drawn bold in selectedColor; the constructor sets it to the last category whose id
     * matches categoryId and otherwise leaves the int default 0.
     */
    public int selectedIndex;

    public final int unselectedColor;

    public final int selectedColor;

    /**
     * -1 means not yet computed; onCreateViewHolder replaces it with 12.5sp in pixels on first use
     * and reuses it for every later label.
     */
    public int textPadding;

    public int getItemCount() {
        return this.differ.getCurrentList().size();
    }

    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        MakeupCategory category = differ.getCurrentList().get(position);
        if (holder instanceof CategoryViewHolder) {
            TextView label = ((CategoryViewHolder) holder).label;
            label.setText(category.getName());
            // Example: with selectedIndex 2, position 2 gets selectedColor and bold, and every
            // other position gets unselectedColor and the default typeface, so recycled labels are
            // restyled on each bind.
            label.setTextColor(selectedIndex == position ? selectedColor : unselectedColor);
            label.setTypeface(selectedIndex == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    public CategoryAdapter2(@NotNull List<MakeupCategory> list, @Nullable final String categoryId, @NotNull Function1<? super MakeupCategory, Unit> onclickListener) {
        super();
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(onclickListener, "onclickListener");
        this.textPadding = -1;
        this.unselectedColor = -5592406;
        this.selectedColor = -14935012;
        this.categoryId = categoryId;
        this.onCategoryClick = (Function1<MakeupCategory, Unit>) onclickListener;
        this.differ = new AsyncListDiffer<>(this, new MakeupCategoryDiffCallback());

        // the first category is selected unless one matches categoryId
        MakeupCategory initialSelection = list.get(0);
        // The list must be non-empty, because list.get(0) above throws on an empty list; if
        // several ids match, the loop keeps the last one.
        Iterator<MakeupCategory> iterator = list.iterator();

        for (int index = 0; iterator.hasNext(); ++index) {
            MakeupCategory category = iterator.next();
            // Guards the index against wrapping past Integer.MAX_VALUE.
            if (index < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }

            // areEqual tolerates null, so a null categoryId matches only a category whose id is
            // also null.
            if (Intrinsics.areEqual(category.getId(), this.categoryId)) {
                this.selectedIndex = index;
                initialSelection = category;
            }
        }

        // The chosen category goes to onCategoryClick during construction, before the user clicks
        // anything.
        this.differ.submitList(list);
        (this.onCategoryClick).invoke(initialSelection);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(
            @NotNull ViewGroup parent,
            int viewType
    ) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (this.textPadding == -1) {
            this.textPadding = DimensionUtils.spToPx(parent.getContext(), 12.5F);
        }

        TextView textView = new AppCompatTextView(parent.getContext());
        textView.setTextSize(12.0F);
        // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height, so each label is as wide as
        // its text plus padding and as tall as the list.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-2, -1);
        textView.setGravity(17);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(this.textPadding, 0, this.textPadding, 0);

        return new CategoryViewHolder(textView);
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public static final int UNSET = 0;
        @NotNull
        public final TextView label;

        public CategoryViewHolder(@NotNull TextView label) {
            super(label);
            this.label = label;
            this.label.setOnClickListener(new ItemClickHandler(CategoryAdapter2.this, this, 4));
        }
    }
}
