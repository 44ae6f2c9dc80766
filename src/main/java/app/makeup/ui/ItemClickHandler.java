package app.makeup.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.makeup.adapter.MakeupAdapter;
import app.makeup.adapter.MakeupAdapter.MakeupViewHolder.ProductIdParams;
import app.makeup.adapter.BrandAdapter;
import app.makeup.brand.ProductAdapter;

import com.jalsario.business.common.DataRepositoryKt;
import com.jalsario.business.common.NavigationKt;
import com.jalsario.business.edit.dao.ControllerItem;
import com.jalsario.business.edit.test.SpecimenFragment;
import com.jalsario.business.setup.ShowProduct;
import com.youth.banner.adapter.BannerAdapter;

import java.io.File;

import app.functional.p_2;

import v5.y_2;

/**
 * Shared click listener; {@code kind} selects which adapter and view holder pair is handled.
 */
public final class ItemClickHandler implements View.OnClickListener {
    public final Object owner;
    public final Object target;
    public final int kind;

    public ItemClickHandler(Object owner, Object target, int profileIndex) {
        this.kind = profileIndex;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // kind is fixed per constructor call site: 0 and 1 pass the view holder as owner and the
        // adapter as target, 2 to 8 pass the adapter as owner and the holder as target. Every
        // branch assumes a bound holder, because a position of -1 (RecyclerView.NO_POSITION) would
        // index out of range.
        switch (this.kind) {
            case 0:
                ColorAdapter.ColorViewHolder colorViewHolder = (ColorAdapter.ColorViewHolder) this.owner;
                ColorAdapter colorAdapter = (ColorAdapter) this.target;
                y_2.h(colorViewHolder, "this$0");
                y_2.h(colorAdapter, "this$1");
                int absoluteAdapterPosition = colorViewHolder.getAbsoluteAdapterPosition();
                int selectedPosition = colorAdapter.selectedPosition;
                // Tapping the already selected color does nothing, so the listener never fires
                // twice for the same choice.
                if (absoluteAdapterPosition != selectedPosition) {
                    colorAdapter.selectedPosition = absoluteAdapterPosition;
                    // Both the old and the new rows are rebound so the highlight moves, for
                    // example from 2 to 5.
                    colorAdapter.notifyItemChanged(selectedPosition);
                    colorAdapter.notifyItemChanged(absoluteAdapterPosition);
                    p_2 function2 = colorAdapter.selectionListener;
                    // The selection listener is optional here. When it is unset, only the
                    // highlight changes.
                    if (function2 != null) {
                        function2.f(colorAdapter.colors.get(absoluteAdapterPosition), absoluteAdapterPosition);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ControllerImageAdapter.ImageViewHolder imageViewHolder = (ControllerImageAdapter.ImageViewHolder) this.owner;
                ControllerImageAdapter controllerImageAdapter = (ControllerImageAdapter) this.target;
                int imageHolderDefault = ControllerImageAdapter.ImageViewHolder.defaultValue;
                y_2.h(imageViewHolder, "this$0");
                y_2.h(controllerImageAdapter, "this$1");
                if (imageViewHolder.getAbsoluteAdapterPosition() != controllerImageAdapter.selectedPosition) {
                    ControllerItem controllerItem = controllerImageAdapter.items[imageViewHolder.getAbsoluteAdapterPosition()];
                    int previousPosition = controllerImageAdapter.selectedPosition;
                    controllerImageAdapter.selectedPosition = imageViewHolder.getAbsoluteAdapterPosition();
                    controllerImageAdapter.notifyItemChanged(previousPosition);
                    controllerImageAdapter.notifyItemChanged(controllerImageAdapter.selectedPosition);
                    // TRUE marks a user click. The constructor reports its initial selection with
                    // FALSE.
                    controllerImageAdapter.listener.f(Boolean.TRUE, controllerItem);
                    return;
                }
                return;
            case 2:
                CategoryAdapter categoryAdapter = (CategoryAdapter) this.owner;
                CategoryAdapter.CategoryViewHolder categoryViewHolder = (CategoryAdapter.CategoryViewHolder) this.target;
                int categoryHolderDefault = CategoryAdapter.CategoryViewHolder.defaultValue;
                y_2.h(categoryAdapter, "this$0");
                y_2.h(categoryViewHolder, "this$1");
                // The view stays disabled while the listener runs. If the listener throws, it is
                // never re-enabled.
                view.setEnabled(false);
                // There is no same-position guard, so tapping the selected category fires the
                // listener again.
                ControllerItem controllerItem2 = categoryAdapter.items[categoryViewHolder.getAbsoluteAdapterPosition()];
                int previousCategoryPosition = categoryAdapter.selectedPosition;
                categoryAdapter.selectedPosition = categoryViewHolder.getAbsoluteAdapterPosition();
                categoryAdapter.notifyItemChanged(previousCategoryPosition);
                categoryAdapter.notifyItemChanged(categoryAdapter.selectedPosition);
                categoryAdapter.listener.f(Boolean.TRUE, controllerItem2);
                view.setEnabled(true);
                return;
            case 3:
                MakeupFeatureAdapter makeupFeatureAdapter = (MakeupFeatureAdapter) this.owner;
                MakeupFeatureAdapter.MakeupViewHolder makeupViewHolder = (MakeupFeatureAdapter.MakeupViewHolder) this.target;
                int makeupHolderDefault = MakeupFeatureAdapter.MakeupViewHolder.defaultValue;
                y_2.h(makeupFeatureAdapter, "this$0");
                y_2.h(makeupViewHolder, "this$1");
                int previousFeaturePosition = makeupFeatureAdapter.selectedPosition;
                // selectedPosition is updated before the listener runs, so the listener already
                // sees the new position. The rows are redrawn only after it returns.
                makeupFeatureAdapter.selectedPosition = makeupViewHolder.getAbsoluteAdapterPosition();
                makeupFeatureAdapter.listener.f(Boolean.TRUE, makeupFeatureAdapter.items.get(makeupFeatureAdapter.selectedPosition));
                makeupFeatureAdapter.notifyItemChanged(previousFeaturePosition);
                makeupFeatureAdapter.notifyItemChanged(makeupFeatureAdapter.selectedPosition);
                return;
            case 4:
                CategoryAdapter2 categoryAdapter2 = (CategoryAdapter2) this.owner;
                CategoryAdapter2.CategoryViewHolder categoryViewHolder2 = (CategoryAdapter2.CategoryViewHolder) this.target;
                int unset = CategoryAdapter2.CategoryViewHolder.unset;
                y_2.h(categoryAdapter2, "this$0");
                y_2.h(categoryViewHolder2, "this$1");
                // Like case 0, a tap on the current category is ignored.
                if (categoryAdapter2.selectedIndex != categoryViewHolder2.getAbsoluteAdapterPosition()) {
                    int absoluteAdapterPosition2 = categoryViewHolder2.getAbsoluteAdapterPosition();
                    int previousIndex = categoryAdapter2.selectedIndex;
                    categoryAdapter2.selectedIndex = absoluteAdapterPosition2;
                    categoryAdapter2.notifyItemChanged(previousIndex);
                    categoryAdapter2.notifyItemChanged(categoryAdapter2.selectedIndex);
                    l5.l function1 = categoryAdapter2.onCategoryClick;
                    Object velbeLixCategory = categoryAdapter2.differ.f.get(categoryViewHolder2.getAbsoluteAdapterPosition());
                    y_2.g(velbeLixCategory, "get(...)");
                    function1.invoke(velbeLixCategory);
                    return;
                }
                return;
            case 5:
                SpecimenFragment.SpecimenAdapter specimenAdapter = (SpecimenFragment.SpecimenAdapter) this.owner;
                SpecimenFragment.SpecimenAdapter.SpecimenViewHolder specimenViewHolder = (SpecimenFragment.SpecimenAdapter.SpecimenViewHolder) this.target;
                int itemType = SpecimenFragment.SpecimenAdapter.SpecimenViewHolder.ITEM_TYPE;
                y_2.h(specimenAdapter, "this$0");
                y_2.h(specimenViewHolder, "this$1");
                String str = specimenAdapter.items.get(specimenViewHolder.getAbsoluteAdapterPosition());
                // The file is resolved as <app external Downloads dir>/parseResult/<item>; for
                // example, item "a.json" becomes .../parseResult/a.json. When getExternalFilesDir
                // returns null, the child path is taken relative to the working directory.
                File file = new File(specimenAdapter.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "parseResult/" + str);
                file.getAbsolutePath();
                Context context = specimenAdapter.context;
                String absolutePath = file.getAbsolutePath();
                y_2.g(absolutePath, "getAbsolutePath(...)");
                NavigationKt.openMbaPage(context, absolutePath);
                return;
            case 6:
                MakeupAdapter makeupAdapter = (MakeupAdapter) this.owner;
                MakeupAdapter.MakeupViewHolder makeupViewHolder2 = (MakeupAdapter.MakeupViewHolder) this.target;
                int defaultFlag = MakeupAdapter.MakeupViewHolder.DEFAULT_FLAG;
                y_2.h(makeupAdapter, "this$0");
                y_2.h(makeupViewHolder2, "this$1");
                ShowProduct showProduct = makeupAdapter.differ.f.get(makeupViewHolder2.getAbsoluteAdapterPosition());
                // The hit count is bumped locally and rebound before the request is sent, so the
                // new count shows without waiting for the server.
                showProduct.setHitTotal(showProduct.getHitTotal() + 1);
                makeupAdapter.notifyItemChanged(makeupViewHolder2.getAbsoluteAdapterPosition());
                DataRepositoryKt.postRequest("https://services.makeup.example/svr/home/style/tryIt", new ProductIdParams(showProduct));
                // The click callback runs last, after the count update and the request call.
                makeupAdapter.onItemClick.invoke(showProduct);
                return;
            case 7:
                BrandAdapter brandAdapter = (BrandAdapter) this.owner;
                BrandAdapter.BrandViewHolder brandViewHolder = (BrandAdapter.BrandViewHolder) this.target;
                int brandViewType = BrandAdapter.BrandViewHolder.VIEW_TYPE;
                y_2.h(brandAdapter, "this$0");
                y_2.h(brandViewHolder, "this$1");
                l5.l function12 = brandAdapter.onItemClick;
                Object brand = brandAdapter.differ.f.get(brandViewHolder.getAbsoluteAdapterPosition());
                y_2.g(brand, "get(...)");
                function12.invoke(brand);
                return;
            case 8:
                ProductAdapter productAdapter = (ProductAdapter) this.owner;
                ProductAdapter.ProductViewHolder productViewHolder = (ProductAdapter.ProductViewHolder) this.target;
                int productViewType = ProductAdapter.ProductViewHolder.VIEW_TYPE;
                y_2.h(productAdapter, "this$0");
                y_2.h(productViewHolder, "this$1");
                l5.l function13 = productAdapter.onItemClick;
                Object product = productAdapter.differ.f.get(productViewHolder.getAbsoluteAdapterPosition());
                y_2.g(product, "get(...)");
                function13.invoke(product);
                return;
            // Any kind outside 0 to 8 is routed to the banner adapter, with owner as the
            // BannerAdapter and target as its holder.
            default:
                BannerAdapter.a((BannerAdapter) this.owner, (RecyclerView.ViewHolder) this.target, view);
                return;
        }
    }
}
