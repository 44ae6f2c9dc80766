/*
 * Routes taps from nine adapter and holder pairs through one View.OnClickListener, with kind
 * choosing the casts and the branch. Each branch reads the tapped row from the holder's absolute
 * adapter position. Selecting kinds save the old position, store the new one, rebind both rows and
 * call the adapter's listener with true, which sets taps apart from the adapters' own false
 * reports. The remaining kinds pass the tapped list entry on, open a file page or count a hit
 * first.
 */
package app.makeup.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.setup.MakeupAdapter;
import app.setup.MakeupAdapter.MakeupViewHolder.ProductIdParams;
import app.makeup.adapter.BrandAdapter;

import com.jalsario.business.common.DataRepositoryKt;
import com.jalsario.business.common.NavigationKt;
import com.jalsario.business.edit.dao.ControllerItem;
import com.jalsario.business.edit.test.SpecimenFragment;
import com.jalsario.business.setup.ShowProduct;
import com.youth.banner.adapter.BannerAdapter;

import java.io.File;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shared click listener; {@code kind} selects which adapter and view holder pair is handled.
 */
public final class ItemClickHandler implements View.OnClickListener {
    public final Object owner;
    public final Object target;
    public final int kind;

    /**
     * The third argument becomes kind and picks the switch branch; any value outside 0 to 8
     * reaches the default branch and the tap does nothing.
     */
    public ItemClickHandler(Object owner, Object target, int profileIndex) {
        this.kind = profileIndex;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // kind is fixed per constructor call site: 0 and 1 pass the view holder as owner and the
        // adapter as target, 2 to 8 pass the adapter as owner and the holder as target. A tap on a
        // holder without a position (-1, RecyclerView.NO_POSITION) is ignored, because -1 would
        // index out of range.
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) (this.kind < 2 ? this.owner : this.target);
        if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }
        switch (this.kind) {
            case 0:
                ColorAdapter.ColorViewHolder colorViewHolder = (ColorAdapter.ColorViewHolder) this.owner;
                ColorAdapter colorAdapter = (ColorAdapter) this.target;
                Intrinsics.checkNotNullParameter(colorViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(colorAdapter, "this$1");
                // A tap on the color that is already chosen does nothing. Otherwise the old
                // position is captured before it is overwritten so both cells rebind: moving from
                // 1 to 3 rebinds 1 and 3, then the listener, when one is set, gets colors[3] and
                // 3.
                int absoluteAdapterPosition = colorViewHolder.getAbsoluteAdapterPosition();
                int selectedPosition = colorAdapter.selectedPosition;
                if (absoluteAdapterPosition != selectedPosition) {
                    colorAdapter.selectedPosition = absoluteAdapterPosition;
                    colorAdapter.notifyItemChanged(selectedPosition);
                    colorAdapter.notifyItemChanged(absoluteAdapterPosition);
                    Function2 function2 = colorAdapter.selectionListener;
                    if (function2 != null) {
                        function2.invoke(colorAdapter.colors.get(absoluteAdapterPosition), absoluteAdapterPosition);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ControllerImageAdapter.ImageViewHolder imageViewHolder = (ControllerImageAdapter.ImageViewHolder) this.owner;
                ControllerImageAdapter controllerImageAdapter = (ControllerImageAdapter) this.target;
                int imageHolderDefault = ControllerImageAdapter.ImageViewHolder.defaultValue;
                Intrinsics.checkNotNullParameter(imageViewHolder, "this$0");
                Intrinsics.checkNotNullParameter(controllerImageAdapter, "this$1");
                // A tap on the selected image is ignored. The previous position is saved before
                // selectedPosition changes so its row can drop the highlight, and the listener
                // gets the tapped item with true.
                if (imageViewHolder.getAbsoluteAdapterPosition() != controllerImageAdapter.selectedPosition) {
                    ControllerItem controllerItem = controllerImageAdapter.items[imageViewHolder.getAbsoluteAdapterPosition()];
                    int previousPosition = controllerImageAdapter.selectedPosition;
                    controllerImageAdapter.selectedPosition = imageViewHolder.getAbsoluteAdapterPosition();
                    controllerImageAdapter.notifyItemChanged(previousPosition);
                    controllerImageAdapter.notifyItemChanged(controllerImageAdapter.selectedPosition);
                    controllerImageAdapter.listener.invoke(Boolean.TRUE, controllerItem);
                    return;
                }
                return;
            case 2:
                CategoryAdapter categoryAdapter = (CategoryAdapter) this.owner;
                CategoryAdapter.CategoryViewHolder categoryViewHolder = (CategoryAdapter.CategoryViewHolder) this.target;
                int categoryHolderDefault = CategoryAdapter.CategoryViewHolder.defaultValue;
                Intrinsics.checkNotNullParameter(categoryAdapter, "this$0");
                Intrinsics.checkNotNullParameter(categoryViewHolder, "this$1");
                // Category taps are not filtered for repeats, so a tap on the selected row still
                // rebinds it and reports the item with true. The tapped view stays disabled while
                // the listener runs and is enabled again once the listener returns.
                view.setEnabled(false);
                ControllerItem controllerItem2 = categoryAdapter.items[categoryViewHolder.getAbsoluteAdapterPosition()];
                int previousCategoryPosition = categoryAdapter.selectedPosition;
                categoryAdapter.selectedPosition = categoryViewHolder.getAbsoluteAdapterPosition();
                categoryAdapter.notifyItemChanged(previousCategoryPosition);
                categoryAdapter.notifyItemChanged(categoryAdapter.selectedPosition);
                categoryAdapter.listener.invoke(Boolean.TRUE, controllerItem2);
                view.setEnabled(true);
                return;
            case 3:
                MakeupFeatureAdapter makeupFeatureAdapter = (MakeupFeatureAdapter) this.owner;
                MakeupFeatureAdapter.MakeupViewHolder makeupViewHolder = (MakeupFeatureAdapter.MakeupViewHolder) this.target;
                int makeupHolderDefault = MakeupFeatureAdapter.MakeupViewHolder.defaultValue;
                Intrinsics.checkNotNullParameter(makeupFeatureAdapter, "this$0");
                Intrinsics.checkNotNullParameter(makeupViewHolder, "this$1");
                // Here the listener runs before the two rebinds, the reverse of kinds 0 to 2.
                // Repeat taps are reported as well, and with no earlier selection the saved
                // position is -1.
                int previousFeaturePosition = makeupFeatureAdapter.selectedPosition;
                makeupFeatureAdapter.selectedPosition = makeupViewHolder.getAbsoluteAdapterPosition();
                makeupFeatureAdapter.listener.invoke(Boolean.TRUE, makeupFeatureAdapter.items.get(makeupFeatureAdapter.selectedPosition));
                makeupFeatureAdapter.notifyItemChanged(previousFeaturePosition);
                makeupFeatureAdapter.notifyItemChanged(makeupFeatureAdapter.selectedPosition);
                return;
            case 4:
                CategoryAdapter2 categoryAdapter2 = (CategoryAdapter2) this.owner;
                CategoryAdapter2.CategoryViewHolder categoryViewHolder2 = (CategoryAdapter2.CategoryViewHolder) this.target;
                Intrinsics.checkNotNullParameter(categoryAdapter2, "this$0");
                Intrinsics.checkNotNullParameter(categoryViewHolder2, "this$1");
                // This adapter keeps its selection in selectedIndex and its entries in the
                // differ's current list; only a tap on a different row rebinds the two rows and
                // calls onCategoryClick with that list's entry.
                if (categoryAdapter2.selectedIndex != categoryViewHolder2.getAbsoluteAdapterPosition()) {
                    int absoluteAdapterPosition2 = categoryViewHolder2.getAbsoluteAdapterPosition();
                    int previousIndex = categoryAdapter2.selectedIndex;
                    categoryAdapter2.selectedIndex = absoluteAdapterPosition2;
                    categoryAdapter2.notifyItemChanged(previousIndex);
                    categoryAdapter2.notifyItemChanged(categoryAdapter2.selectedIndex);
                    kotlin.jvm.functions.Function1 function1 = categoryAdapter2.onCategoryClick;
                    Object velbeLixCategory = categoryAdapter2.differ.getCurrentList().get(categoryViewHolder2.getAbsoluteAdapterPosition());
                    Intrinsics.checkNotNullExpressionValue(velbeLixCategory, "get(...)");
                    function1.invoke(velbeLixCategory);
                    return;
                }
                return;
            case 5:
                SpecimenFragment.SpecimenAdapter specimenAdapter = (SpecimenFragment.SpecimenAdapter) this.owner;
                SpecimenFragment.SpecimenAdapter.SpecimenViewHolder specimenViewHolder = (SpecimenFragment.SpecimenAdapter.SpecimenViewHolder) this.target;
                Intrinsics.checkNotNullParameter(specimenAdapter, "this$0");
                Intrinsics.checkNotNullParameter(specimenViewHolder, "this$1");
                // The tapped entry is a file name resolved under parseResult inside the app's
                // external Downloads directory, and the file's absolute path is handed to
                // openMbaPage with the adapter's context.
                String str = specimenAdapter.items.get(specimenViewHolder.getAbsoluteAdapterPosition());
                File file = new File(specimenAdapter.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "parseResult/" + str);
                file.getAbsolutePath();
                Context context = specimenAdapter.context;
                String absolutePath = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                NavigationKt.openMbaPage(context, absolutePath);
                return;
            case 6:
                MakeupAdapter makeupAdapter = (MakeupAdapter) this.owner;
                MakeupAdapter.MakeupViewHolder makeupViewHolder2 = (MakeupAdapter.MakeupViewHolder) this.target;
                Intrinsics.checkNotNullParameter(makeupAdapter, "this$0");
                Intrinsics.checkNotNullParameter(makeupViewHolder2, "this$1");
                // The hit count goes up and the row rebinds before the request and the callback,
                // so the list shows the new count at once. ProductIdParams wraps the product for
                // postRequest, and onItemClick then receives the same product.
                ShowProduct showProduct = makeupAdapter.differ.getCurrentList().get(makeupViewHolder2.getAbsoluteAdapterPosition());
                showProduct.setHitTotal(showProduct.getHitTotal() + 1);
                makeupAdapter.notifyItemChanged(makeupViewHolder2.getAbsoluteAdapterPosition());
                DataRepositoryKt.postRequest("https://services.makeup.example/svr/home/style/tryIt", new ProductIdParams(showProduct));
                makeupAdapter.onItemClick.invoke(showProduct);
                return;
            case 7:
                BrandAdapter brandAdapter = (BrandAdapter) this.owner;
                BrandAdapter.BrandViewHolder brandViewHolder = (BrandAdapter.BrandViewHolder) this.target;
                Intrinsics.checkNotNullParameter(brandAdapter, "this$0");
                Intrinsics.checkNotNullParameter(brandViewHolder, "this$1");
                // Brand taps (kind 7) and product taps (kind 8) keep no selection here; each only
                // passes the differ's current entry at the tapped position to onItemClick.
                kotlin.jvm.functions.Function1 function12 = brandAdapter.onItemClick;
                Object brand = brandAdapter.differ.getCurrentList().get(brandViewHolder.getAbsoluteAdapterPosition());
                Intrinsics.checkNotNullExpressionValue(brand, "get(...)");
                function12.invoke(brand);
                return;
            case 8:
                app.makeup.adapter.MakeupAdapter productAdapter = (app.makeup.adapter.MakeupAdapter) this.owner;
                app.makeup.adapter.MakeupAdapter.MakeupViewHolder productViewHolder = (app.makeup.adapter.MakeupAdapter.MakeupViewHolder) this.target;
                Intrinsics.checkNotNullParameter(productAdapter, "this$0");
                Intrinsics.checkNotNullParameter(productViewHolder, "this$1");
                kotlin.jvm.functions.Function1 function13 = productAdapter.onItemClick;
                Object product = productAdapter.differ.getCurrentList().get(productViewHolder.getAbsoluteAdapterPosition());
                Intrinsics.checkNotNullExpressionValue(product, "get(...)");
                function13.invoke(product);
                return;
            default:
                return;
        }
    }
}
