/*
 * Posting screen for a picked video: the user enters a title and description and picks up to three
 * tags, and the post button sends these with the stored file and picture URLs to an upload
 * request. onViewCreated binds the views, reads the "videoUri" argument and starts two coroutines,
 * or calls goBack when that argument is absent. The shared TitleDescWatcher and every tag tap call
 * updateSubmitState, which enables the button only when tags, title, description and fileUrl are
 * all non-empty. TagAdapter keeps the selection in a three-slot array, and buildCategoryIds turns
 * it into the comma-joined id string used by both the state check and the upload.
 */
package com.jalsario.business.setup.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.common.BaseFragment;
import com.jalsario.business.common.MiscHelper;
import com.jalsario.business.edit.dao.TagBean;
import com.jalsario.business.tools.HttpRequest;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalsario.smartcam.R;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Unit;

import util.DimensionUtils;

import kotlin.collections.ArraysKt;

import kotlin.jvm.functions.Function1;

import decoration.ItemSpacingDecoration;

import kotlin.jvm.internal.Lambda;

import app.setup.callbacks.VideoTagLoader;

import kotlin.text.StringsKt;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import statusbar.StatusBarHelper;

import kotlin.jvm.internal.Intrinsics;

import drawable.DrawableBuilder;

import drawable.DrawableFactory;

public final class VideoPostFragment extends BaseFragment implements View.OnClickListener {

    /**
     * One watcher instance is attached to both the title and the description field, so an edit to
     * either reruns updateSubmitState.
     */
    public final TitleDescWatcher titleDescWatcher;
    public TextView postBtn;
    public EditText titleEditText;
    public EditText descEditText;
    public RecyclerView tagView;
    public ImageView thumbView;
    /**
     * Sent as "picUrl" in the upload parameters.
     */
    public String picUrl;
    /**
     * Sent as "fileUrl"; while null or empty, updateSubmitState keeps the post button disabled.
     */
    public String fileUrl;
    /**
     * While null, updateSubmitState counts zero tags and onClick treats the categories as empty.
     */
    public TagAdapter tagAdapter;

    public VideoPostFragment() {
        super();
        this.titleDescWatcher = new TitleDescWatcher();
    }

    /**
     * Static, so the watcher and the tag holder can call it with the fragment. The checks chain:
     * hasTitle requires tags and hasDesc requires hasTitle, so hasDesc means tags, title and
     * description are all filled. Example: tags "4", title "a" and description "" give hasDesc
     * false, which means no toast and a disabled button.
     */
    public static final void updateSubmitState(VideoPostFragment fragment) {
        boolean enabled = false;
        // This is the length of the id string, not a number of tags; it is non-zero as soon as any
        // tag is selected.
        int categoryCount = fragment.tagAdapter != null ? fragment.tagAdapter.buildCategoryIds().length() : 0;
        // Only the length is checked here, so a whitespace-only title or description still counts;
        // onClick rejects those later with isBlank.
        boolean hasTitle = categoryCount > 0 && fragment.titleEditText.getText() != null && fragment.titleEditText.getText().length() != 0;
        boolean hasDesc = hasTitle && fragment.descEditText.getText() != null && fragment.descEditText.getText().length() != 0;

        // the form is complete but the video file URL is not available yet
        if (hasDesc && (fragment.fileUrl == null || fragment.fileUrl.length() == 0)) {
            // This fires on every call that meets the condition, so each keystroke or tag tap
            // repeats the tip until fileUrl is set.
            MiscHelper.getInstance().showToastResource(R.string.video_posting_tip);
        }

        TextView postBtn = fragment.postBtn;
        // postBtn is assigned only in onViewCreated; calling this earlier throws the Kotlin
        // uninitialized-property exception.
        if (postBtn == null) {
            Intrinsics.throwUninitializedPropertyAccessException("postBtn");
        }

        if (hasDesc && !(fragment.fileUrl == null || fragment.fileUrl.length() == 0)) {
            enabled = true;
        }

        postBtn.setEnabled(enabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_video_post, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        View child = view.findViewById(R.id.videoThumb);
        Intrinsics.checkNotNullExpressionValue(child, "findViewById(...)");
        this.thumbView = (ImageView) child;
        child = view.findViewById(R.id.titleLeftBack);
        // The back arrow and the post button share this fragment as their click listener; onClick
        // tells them apart by view id.
        child.setOnClickListener(this);

        child = view.findViewById(R.id.videoTitle);
        Intrinsics.checkNotNullExpressionValue(child, "findViewById(...)");
        this.titleEditText = (EditText) child;
        this.titleEditText.addTextChangedListener(titleDescWatcher);

        child = view.findViewById(R.id.videoDescription);
        Intrinsics.checkNotNullExpressionValue(child, "findViewById(...)");
        this.descEditText = (EditText) child;
        this.descEditText.addTextChangedListener(titleDescWatcher);

        child = view.findViewById(R.id.videoPostBtn);
        Intrinsics.checkNotNullExpressionValue(child, "findViewById(...)");
        this.postBtn = (TextView) child;
        this.postBtn.setBackground(DrawableFactory.selectorWithRadius(6.0F));
        this.postBtn.setOnClickListener(this);

        // Status bar setup runs before the argument check, so it also applies when the screen goes
        // straight back.
        Activity activity = requireActivity();
        StatusBarHelper.setTranslucentStatus(activity, true);
        StatusBarHelper.setLightStatusBar(activity, true);
        activity.getWindow().getDecorView().setSystemUiVisibility(9216);

        Uri videoUri;
        // The URI comes only from the "videoUri" parcelable argument; having no arguments is
        // treated the same as a missing URI.
        if (getArguments() != null) {
            videoUri = (Uri) getArguments().getParcelable("videoUri");
        } else {
            videoUri = null;
        }

        if (videoUri == null) {
            goBack();
        } else {
            child = view.findViewById(R.id.videoTags);
            Intrinsics.checkNotNullExpressionValue(child, "findViewById(...)");
            this.tagView = (RecyclerView) child;
            this.tagView.addItemDecoration(new ItemSpacingDecoration(7.0F));
            // A FlexboxLayoutManager lets chips of different widths share lines, and
            // ItemSpacingDecoration adds the gaps between them.
            FlexboxLayoutManager manager = new FlexboxLayoutManager(this.requireContext(), 0);
            manager.setJustifyContent(0);
            manager.setAlignItems(0);
            this.tagView.setLayoutManager(manager);

            // Both jobs run in the fragment's lifecycle scope with the default start, so they
            // begin at once and are cancelled when that lifecycle is destroyed; each receives this
            // fragment, and the second also receives the picked video's URI.
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> LoadTagsCoroutineKt.loadTags(this, cont));
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new VideoTagLoader(videoUri, this).loadTags(scope, cont));
        }

    }

    @Override
    public void onClick(View view) {
        // A null view gives a null id that matches neither branch, so the click is ignored.
        Integer id = view != null ? view.getId() : null;

        if (id != null && id == R.id.titleLeftBack) {
            goBack();
        } else if (id != null && id == R.id.videoPostBtn) {
            boolean isEmpty;
            CharSequence text;
            // Validation goes tags, then title, then description; the first failure shows its
            // toast and stops. Here isBlank is used, so whitespace-only text fails even though
            // updateSubmitState counted it.
            String categoryIds = this.tagAdapter != null ? this.tagAdapter.buildCategoryIds() : null;

            if (categoryIds != null && !StringsKt.isBlank(categoryIds)) {
                isEmpty = false;
            } else {
                isEmpty = true;
            }

            if (isEmpty) {
                MiscHelper.getInstance().showToast("至少选一个tag", 1);
            } else {
                text = this.titleEditText.getText();
                if (text != null && !StringsKt.isBlank(text)) {
                    isEmpty = false;
                } else {
                    isEmpty = true;
                }

                if (isEmpty) {
                    MiscHelper.getInstance().showToast("title is empty", 1);
                } else {
                    text = this.descEditText.getText();
                    if (text != null && !StringsKt.isBlank(text)) {
                        isEmpty = false;
                    } else {
                        isEmpty = true;
                    }

                    if (isEmpty) {
                        MiscHelper.getInstance().showToast("description is empty", 1);
                    } else {
                        // Five fields are sent: the comma-joined tag ids, both texts, and the
                        // stored fileUrl and picUrl.
                        ArrayMap<String, Object> params = new ArrayMap<>(8);
                        TagAdapter adapter = this.tagAdapter;
                        Intrinsics.checkNotNull(adapter);
                        params.put("categoryIds", adapter.buildCategoryIds());
                        params.put("title", this.titleEditText.getText().toString());
                        params.put("fileUrl", this.fileUrl);
                        params.put("description", this.descEditText.getText().toString());
                        params.put("picUrl", this.picUrl);

                        HttpRequest request = new HttpRequest("https://services.example/svr/video/infoUpload");
                        request.setParams(params);
                        request.setNotifyOnMain(true);

                        Lifecycle lifecycle = this.getViewLifecycleOwner().getLifecycle();
                        Intrinsics.checkNotNullExpressionValue(lifecycle, "getLifecycle(...)");
                        // The view lifecycle is held weakly; the callback checks it before
                        // finishing, so a response that arrives after the view is gone does not
                        // finish the host.
                        final WeakReference<Lifecycle> lifecycleRef = new WeakReference<>(lifecycle);

                        final class UploadCallback extends Lambda implements Function1 {

                            public UploadCallback() {
                                super(1);
                            }

                            @Override
                            public Object invoke(Object response) {
                                this.invoke((String) response);
                                return Unit.INSTANCE;
                            }

                            /**
                             * The response string must be non-null but is otherwise unused.
                             */
                            public void invoke(String it) {
                                Intrinsics.checkNotNullParameter(it, "it");
                                MiscHelper.getInstance().showToastResource(R.string.postSuccess);
                                // The local broadcast with action "add" is sent before the
                                // lifecycle check, so listeners hear about the post even when this
                                // screen is no longer active.
                                Intent intent = new Intent("com.smart.video");
                                intent.putExtra("action", "add");
                                LocalBroadcastManager.getInstance(MakeupApp.getApp()).sendBroadcast(intent);
                                Lifecycle owner = lifecycleRef.get();
                                // Returns when the lifecycle has been collected or sits below
                                // CREATED (DESTROYED or still INITIALIZED); otherwise the hosting
                                // activity is finished.
                                if (owner == null || !owner.getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                                    return;
                                }
                                Activity host = VideoPostFragment.this.getActivity();
                                if (host != null) {
                                    host.finish();
                                }
                            }
                        }

                        // EmptyTipHandler takes the two-argument (code, message) callback and
                        // UploadCallback takes the one-argument string callback.
                        request.execute(EmptyTipHandler.INSTANCE, new UploadCallback());
                    }
                }
            }
        }

    }

    /**
     * Only afterTextChanged does anything; the other two callbacks are intentionally empty.
     */
    public final class TitleDescWatcher implements TextWatcher {
        public TitleDescWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            VideoPostFragment.updateSubmitState(VideoPostFragment.this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Selection is stored as adapter positions rather than tag ids, so it stays correct only while
     * tagList keeps its order.
     */
    public final class TagAdapter extends RecyclerView.Adapter {

        public final List<TagBean> tagList;
        public final int[] selectedPositions;
        public final int itemPadding;
        public final int itemHeight;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so each chip is as wide as its text plus
            // itemPadding on each side, at the fixed itemHeight.
            ViewGroup.LayoutParams layoutParams = new FlexboxLayoutManager.LayoutParams(-2, this.itemHeight);
            Context context = parent.getContext();
            AppCompatTextView textView = new AppCompatTextView(context);
            textView.setPadding(this.itemPadding, 0, this.itemPadding, 0);
            textView.setMaxLines(1);
            textView.setGravity(17);
            textView.setLayoutParams(layoutParams);
            // The single-argument setTextSize uses sp units.
            textView.setTextSize(13.0F);

            return new TagViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
            TagViewHolder holder = (TagViewHolder) recyclerViewHolder;
            Intrinsics.checkNotNullParameter(holder, "holder");
            // A position counts as selected when any slot holds it; selected and unselected chips
            // differ in text color and in using the SelectedTagStyle or UnselectedTagStyle
            // background.
            boolean selected = ArraysKt.contains(this.selectedPositions, position);
            TextView label = holder.label;
            label.setText(((TagBean) this.tagList.get(position)).getName());
            label.setTextColor(selected ? -1 : -16777216);
            label.setBackground(DrawableBuilder.build(selected ? (Function1) SelectedTagStyle.INSTANCE : (Function1) UnselectedTagStyle.INSTANCE));
        }

        @Override
        public int getItemCount() {
            return this.tagList.size();
        }

        /**
         * Ids come out in slot order, not list order, and free slots (-1) are skipped. Example:
         * slots {2, -1, 0}, with id 7 at position 2 and id 4 at position 0, give "7,4," and then
         * "7,4"; no selection gives "". Any selection leaves at least one id character plus a
         * comma, which is why the trim needs a length above 1.
         */
        public final String buildCategoryIds() {
            StringBuilder builder = new StringBuilder();
            int slot = 0;

            for (int count = this.selectedPositions.length; slot < count; ++slot) {
                int position = this.selectedPositions[slot];
                if (position >= 0) {
                    builder.append(((TagBean) this.tagList.get(position)).getId());
                    builder.append(",");
                }
            }

            if (builder.length() > 1) {
                builder.deleteCharAt(builder.length() - 1);
            }

            String ids = builder.toString();
            Intrinsics.checkNotNullExpressionValue(ids, "toString(...)");
            return ids;
        }

        public TagAdapter(List<TagBean> tagList) {
            super();
            Intrinsics.checkNotNullParameter(tagList, "tagList");
            this.tagList = tagList;
            // up to three selected tag positions, -1 marks a free slot
            this.selectedPositions = new int[]{-1, -1, -1};
            // Sizes are converted from dp once, with the application context: 12 dp of horizontal
            // padding and a chip height of 29 dp.
            this.itemPadding = DimensionUtils.dpToPx(MakeupApp.getApp(), 12.0F);
            this.itemHeight = DimensionUtils.dpToPx(MakeupApp.getApp(), 29.0F);
        }

        public final class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public final TextView label;

            /**
             * Tapping an unselected tag fills the first free slot; with all three slots full, it
             * shows the limit tip and returns without redrawing. Tapping a selected tag clears
             * every slot holding its position. Example: {5, -1, -1} and a tap on 8 give {5, 8,
             * -1}; a tap on 5 then gives {-1, 8, -1}, and the next new tag fills slot 0.
             */
            @Override
            public void onClick(View view) {
                int position = this.getAbsoluteAdapterPosition();
                boolean found = false;
                if (!ArraysKt.contains(TagAdapter.this.selectedPositions, position)) {
                    int slot = 0;

                    for (int count = TagAdapter.this.selectedPositions.length; slot < count; ++slot) {
                        int current = TagAdapter.this.selectedPositions[slot];
                        if (current == -1) {
                            TagAdapter.this.selectedPositions[slot] = position;
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        MiscHelper.getInstance().showToastResource(R.string.video_post_category_tip_select);
                        return;
                    }
                } else {
                    TagAdapter adapter = TagAdapter.this;
                    int[] positions = adapter.selectedPositions;
                    int count = positions.length;

                    for (int slot = 0; slot < count; ++slot) {
                        if (positions[slot] == position) {
                            adapter.selectedPositions[slot] = -1;
                        }
                    }
                }

                // Only the tapped chip is rebound; the button state is then recomputed because the
                // id string may have turned empty or non-empty.
                VideoPostFragment.TagAdapter.this.notifyItemChanged(position);
                VideoPostFragment.updateSubmitState(VideoPostFragment.this);
            }

            public TagViewHolder(TextView label) {
                super(label);
                this.label = label;
                // Each holder is its own click listener, registered once when its view is created.
                label.setOnClickListener(this);
            }

        }
    }
}
