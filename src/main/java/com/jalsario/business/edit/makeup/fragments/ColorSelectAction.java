/*
 * Callback that takes a beauty config and opens the fragment's color selection through its color
 * helper, using the title and options fixed at construction.
 */
package com.jalsario.business.edit.makeup.fragments;

import app.beauty.BeautyConfig;
import app.makeup.helpers.OptionalColorHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ColorSelectAction extends Lambda<Unit> implements Function1<BeautyConfig, Unit> {
   public final BottomFilterLikeFragment fragment;
   public final String title;
   public final String[] options;

   public ColorSelectAction(BottomFilterLikeFragment fragment, String title, String[] options) {
      super(1);
      this.fragment = fragment;
      this.title = title;
      this.options = options;
   }

   @Override
   public Unit invoke(BeautyConfig it) {
      // The helper is read from the fragment on each call, so the fragment must have set
      // colorHelper before this runs.
      OptionalColorHelper colorHelper = this.fragment.colorHelper;
      colorHelper.showSelection(it, this.title, this.options);
      return Unit.INSTANCE;
   }
}
