/*
 * Bottom-anchored dialog for picking a color, either from a rectangular picker or from a row of
 * recently saved colors, which reports the final choice through colorChangeListener when it
 * closes. On view creation it reads a default color from the arguments and the recent list from
 * MMKV as comma-separated integers. It then wires up the picker, the indicator that shows the
 * current pick and the swatch adapter so that a choice in one updates the others. The add button
 * puts the indicator's color at the front of the recent list, trims the list to the limit and
 * saves it. Closing notifies the listener only when the color differs from the one the dialog
 * opened with.
 */
package com.jalsario.business.edit.makeup.fragments;

import kotlin.Unit;

import app.makeup.ui.ColorAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.business.common.DialogUtils;
import com.jalsario.business.common.MmkvHelper;
import com.jalsario.business.edit.widgets.ColorIndicatorView;
import com.jalsario.business.edit.widgets.RectColorPickerView;
import com.jalsario.smartcam.R;

import drawable.DrawableBuilder;
import drawable.DrawableFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import util.DimensionUtils;

public final class ColorPickerFragment extends DialogFragment implements View.OnClickListener {
   /**
    * Upper bound on saved recent colors; the add handler trims the list so it never goes over this
    * after an insert.
    */
   public final int maxRecentColors = 7;
   public final String recentColorsKey = "recentUseColors";
   /**
    * Set by the caller. On close it gets the indicator color, but only when that color differs
    * from currentColor; if it is null, the choice is dropped.
    */
   public kotlin.jvm.functions.Function1<? super Integer, Unit> colorChangeListener;
   /**
    * Color the dialog opened with, taken from the "defaultColor" argument; it is compared on close
    * to detect a change.
    */
   public int currentColor;
   public ColorIndicatorView colorIndicator;
   public RecyclerView recyclerView;
   public ColorAdapter colorAdapter;
   public List<Integer> cachedColors;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_color_picker, container, false);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setStyle(0, R.style.dialog_fragment_style);
      // With the dialog not cancelable and not closing on outside touches, the close button is the
      // way out that reports the chosen color.
      this.setCancelable(false);
   }

   @Override
   public void onStart() {
      super.onStart();
      Dialog dialog = this.getDialog();
      if (dialog != null) {
         dialog.setCanceledOnTouchOutside(false);
      }

      dialog = this.getDialog();
      if (dialog != null) {
         Window window = dialog.getWindow();
         if (window != null) {
            WindowManager.LayoutParams layoutParam = window.getAttributes();
            if (layoutParam != null) {
               // Gravity.BOTTOM, full width, wrap content height
               layoutParam.gravity = 80;
               // Full screen width, and a transparent window background lets the rounded
               // background set on the view in onViewCreated show through.
               layoutParam.width = this.getResources().getDisplayMetrics().widthPixels;
               layoutParam.height = -2;
               Dialog backgroundDialog = this.getDialog();
               if (backgroundDialog != null) {
                  Window backgroundWindow = backgroundDialog.getWindow();
                  if (backgroundWindow != null) {
                     backgroundWindow.setBackgroundDrawableResource(android.R.color.transparent);
                  }
               }
            }
         }
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Bundle arguments = this.getArguments();
      // With no arguments or no key, the fixed -65536 is used.
      this.currentColor = arguments != null ? arguments.getInt("defaultColor", -65536) : -65536;
      View addButton = view.findViewById(R.id.colorPickerAddBg);
      addButton.setBackground(DrawableFactory.roundedRect(-855310, DimensionUtils.dpToPx(25.0F), 0, 4));
      addButton.setOnClickListener(this);
      this.colorIndicator = (ColorIndicatorView) view.findViewById(R.id.colorPickerCurrentColorIndicator);
      this.colorIndicator.setColor(this.currentColor);
      String savedColors = MmkvHelper.getString("colorOption", this.recentColorsKey, null, null);
      // An empty stored string is treated as missing, because splitting it would give one empty
      // token that parseInt rejects.
      if (TextUtils.isEmpty(savedColors)) {
         savedColors = null;
      }

      List<Integer> colorList;
      if (savedColors != null) {
         // Colors are stored as comma-joined signed ints, so "-1,-65536" parses to [-1, -65536]; a
         // malformed token throws NumberFormatException.
         Iterable<String> colorTexts = kotlin.text.StringsKt.split(savedColors, new String[]{","}, false, 0);
         ArrayList<Integer> parsedColors = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(colorTexts, 10));
         for (String colorText : colorTexts) {
            parsedColors.add(Integer.valueOf(Integer.parseInt(colorText)));
         }

         colorList = kotlin.collections.CollectionsKt.toMutableList(parsedColors);
      } else {
         // The size is only a capacity hint; the list starts empty.
         colorList = new ArrayList<>(this.maxRecentColors);
      }

      this.cachedColors = colorList;
      int currentSelectedIndex = -1;
      int colorCount = colorList.size();

      // The first saved color equal to currentColor is preselected, and -1 means none matched. For
      // example, currentColor -65536 with the list [-1] leaves -1.
      for (int index = 0; index < colorCount; ++index) {
         if (this.currentColor == this.cachedColors.get(index).intValue()) {
            currentSelectedIndex = index;
            break;
         }
      }

      this.colorAdapter = new ColorAdapter(this.cachedColors, true, currentSelectedIndex);
      this.recyclerView = (RecyclerView) view.findViewById(R.id.colorPickerOptionColors);
      this.recyclerView.setHasFixedSize(true);
      Context context = this.requireContext();
      // Horizontal and not reversed.
      this.recyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));
      this.recyclerView.setAdapter(this.colorAdapter);
      RectColorPickerView colorPickerView = (RectColorPickerView) view.findViewById(R.id.colorPickerView);
      colorPickerView.setColor(this.currentColor, false);

      final class PickerColorChangeListener extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
         @Override
         public Object invoke(Object o) {
            int color = ((Number) o).intValue();
            ColorAdapter adapter = ColorPickerFragment.this.colorAdapter;
            int selectedPosition = adapter.selectedPosition;
            // Any picker change drops the swatch highlight and redraws only the row that lost it.
            if (selectedPosition >= 0) {
               adapter.selectedPosition = -1;
               adapter.notifyItemChanged(selectedPosition);
            }

            // The indicator follows the picker, and both the add and close handlers read their
            // color from it.
            ColorPickerFragment.this.colorIndicator.setColorAndChosenStatus(color, false);
            return Unit.INSTANCE;
         }

         public PickerColorChangeListener() {
            super(1);
         }
      }
      colorPickerView.setOnColorChangeLister(new PickerColorChangeListener());

      final class AdapterSelectionListener extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
         @Override
         public Object invoke(Object o, Object o1) {
            int newColor = ((Number) o).intValue();
            // Choosing a swatch sends its color to both the indicator and the picker, so the three
            // views stay in step.
            ColorPickerFragment.this.colorIndicator.setColorAndChosenStatus(newColor, false);
            colorPickerView.setColor(newColor, true);
            return Unit.INSTANCE;
         }

         public AdapterSelectionListener() {
            super(2);
         }
      }
      this.colorAdapter.setSelectionListener(new AdapterSelectionListener());
      view.findViewById(R.id.imgCloseColorPicker).setOnClickListener(this);
      view.setBackground(DrawableBuilder.build(ColorPickerBackgroundStyle.INSTANCE));
   }

   @Override
   public void onClick(View v) {
      if (v != null) {
         // The clicked view is disabled while it is handled and enabled again at the end, whatever
         // its id.
         v.setEnabled(false);
      }

      Integer viewId = v != null ? v.getId() : null;
      if (viewId != null && viewId == R.id.colorPickerAddBg) {
         ColorAdapter adapter = this.colorAdapter;
         // Alpha is forced to full, so 0x00123456 becomes 0xFF123456 and every saved color is
         // opaque.
         int newColor = this.colorIndicator.getColor() | 0xff000000;
         int maxCount = this.maxRecentColors;
         // Drop the oldest colors so the list stays within the limit after the new one is added
         if (adapter.colors.size() >= maxCount) {
            // With 7 colors and a limit of 7, the index runs from 6 down to 6 and removes one
            // entry, so the insert brings the size back to 7. Removing from the end keeps the
            // lower indices valid during the loop.
            for (int index = adapter.colors.size() - 1; index >= maxCount - 1; index--) {
               adapter.colors.remove(index);
               adapter.notifyItemRemoved(index);
            }
         }

         adapter.colors.add(0, Integer.valueOf(newColor));
         int previousPosition = adapter.selectedPosition;
         adapter.selectedPosition = 0;
         // When the list was empty, a full refresh is sent instead of a single insert
         // notification.
         if (adapter.colors.size() == 1) {
            adapter.notifyDataSetChanged();
         } else {
            adapter.notifyItemInserted(0);
         }

         // The old highlight moved down one slot with the insert, so a previous selection of 2 is
         // now at 3 and gets redrawn. With no previous selection (-1) this is 0, the new row. It
         // is skipped when the shifted row was trimmed, for example when the previous selection
         // was 6.
         int shiftedPosition = previousPosition + 1;
         if (shiftedPosition < maxCount && shiftedPosition < adapter.colors.size()) {
            adapter.notifyItemChanged(shiftedPosition);
         }

         this.recyclerView.smoothScrollToPosition(0);
         Collection<Integer> colors = this.colorAdapter.colors;
         if (!colors.isEmpty()) {
            // Commas, no prefix or suffix and no limit (-1), which gives the same format that is
            // split when the dialog opens.
            String joinedColors = kotlin.collections.CollectionsKt.joinToString(colors, ",", "", "", -1, "...", null);
            MmkvHelper.putString("colorOption", this.recentColorsKey, joinedColors, null);
         }
      } else if (viewId != null && viewId == R.id.imgCloseColorPicker) {
         // The listener fires only for a real change, so closing without picking anything reports
         // nothing.
         if (this.colorIndicator.getColor() != this.currentColor) {
            kotlin.jvm.functions.Function1<? super Integer, Unit> listener = this.colorChangeListener;
            if (listener != null) {
               listener.invoke(this.colorIndicator.getColor());
            }
         }

         DialogUtils.dismissDialog(this);
      }

      if (v != null) {
         // This also runs after dismiss on close, but it matters for the add button, which stays
         // on screen.
         v.setEnabled(true);
      }
   }
}
