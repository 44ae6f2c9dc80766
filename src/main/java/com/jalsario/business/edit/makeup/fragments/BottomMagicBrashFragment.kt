/*
 * Runs a magic-brush editing panel: it obtains a brush paint session from the shared makeup
 * context, turns finished strokes from the path view into brush or eraser adjust points, and
 * redraws the result after every stroke, undo or redo. Colours come from a horizontal palette, a
 * colour picker dialog or a sampling mode on the path view, and each choice is pushed to both the
 * path view and the session. The last picked colour, selected index and intensity persist under
 * the "colorOption" store. Cancel rolls the session back, while apply commits it only when a
 * rendered image exists.
 */
package com.jalsario.business.edit.makeup.fragments

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import arcsoft.aisg.dataprovider.RawImage
import arcsoft.pssg.aplmakeupprocess.APLUndoRedoMgr
import arcsoft.pssg.aplmakeupprocess.process.processStep.realhair.APLAdjustPenType
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupSessionImpl
import arcsoft.pssg.aplmakeupprocess.session.APLPaintSessionImpl
import arcsoft.pssg.aplmakeupprocess.session.APLPaintType
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.common.WeakObjectCache
import com.jalsario.business.edit.fragments.BaseMakeupBottomControllerFragment
import com.jalsario.business.edit.widgets.ColorParserView
import com.jalsario.business.edit.widgets.PaintPathView
import com.jalsario.business.edit.widgets.StyledSeekBar
import com.jalsario.smartcam.R
import drawable.DrawableFactory
import drawable.NetworkHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.makeup3.EditSessionState as PhotoMakeupContext
import app.makeup.ui.ColorAdapter
import kotlin.math.roundToInt

/**
 * Handles every click in the panel itself; all views are bound in onViewCreated, so no click can
 * be handled before that.
 */
class BottomMagicBrashFragment : BaseMakeupBottomControllerFragment(), View.OnClickListener {
    lateinit var pathView: PaintPathView
    lateinit var colorParserView: ColorParserView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ColorAdapter
    private lateinit var seekBar: StyledSeekBar
    private lateinit var paintImageView: ImageView
    private lateinit var eraserImageView: ImageView
    private lateinit var colorPanel: ImageView
    private lateinit var redoImg: ImageView
    private lateinit var undoImg: ImageView

    /**
     * Null when no makeup context was cached at creation; every use goes through a safe call, so
     * the panel then runs without touching any session.
     */
    private var paintSession: APLPaintSessionImpl? = null
    /**
     * Renders the session's current magic-brush result, shows it and records it for apply, then
     * sets the undo and redo buttons from the given manager or, if null, the session's own. If the
     * cached context or its session is missing it returns early and the buttons keep their old
     * state.
     */
    private fun updateUndoRedo(undoRedoMgrImpl: APLUndoRedoMgr?) {
        var mgr = undoRedoMgrImpl
        val makeupContext = WeakObjectCache.map["photoMakeupContext"] as PhotoMakeupContext? ?: return
        val makeupUtil = makeupContext.makeupSession as APLMakeupSessionImpl? ?: return
        val image = makeupUtil.doCurrentPaint(APLPaintType.MAGICBRUSH)
        image?.let {
            refreshImage(it)
        }
        // Stored even when null, so apply after a failed render commits nothing.
        currentImage = image

        if (mgr == null) {
            mgr = paintSession?.undoRedoMgr ?: return
        }
        undoImg.isEnabled = mgr.canUndo()
        redoImg.isEnabled = mgr.canRedo()
    }


    /**
     * Latest rendered image; apply clones it and commits only when it is present.
     */
    private var currentImage: RawImage? = null
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the retained session whenever the view is torn down, whether the user applied,
        // cancelled or left another way.
        paintSession?.release()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_magic_brash_tools, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.magicBrashOptionColors)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)

        // 设置禁止过度滚动
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Int.MIN_VALUE means no colour was ever picked; a stored colour is put in front of the
        // palette, shifting every default entry one place to the right.
        val lastColor = MmkvHelper.getInt("colorOption", recentColorKey, Int.MIN_VALUE, null)
        val index = MmkvHelper.getInt("colorOption", recentColorIndexKey, DEFAULT_INDEX, null)
        val hasLastColor = lastColor != Int.MIN_VALUE
        if (hasLastColor) {
            colors.add(0, lastColor)
        }
        val makeupContext = WeakObjectCache.map["photoMakeupContext"] as PhotoMakeupContext?
        if (makeupContext != null) {
            // Retains a brush paint session from the shared makeup session; the retain is balanced
            // by release in onDestroyView.
            val session = makeupContext.makeupSession?.retainPaintSession(APLPaintType.MAGICBRUSH) as APLPaintSessionImpl?
            paintSession = session
            session?.setFilterType(1)
            // set original mask
            paintSession?.generateOriginalMask()
        }
        pathView = view.findViewById(R.id.magicBrashPathView)
        adapter = ColorAdapter(colors, hasLastColor, index)
        recyclerView.adapter = adapter
        // Palette taps set the stroke colour, send it to the session fully opaque (255) and
        // remember the tapped position for the next visit.
        adapter.setSelectionListener { color, position ->
            pathView.setPaintColor(color)
            paintSession?.onChange(color, 255)
            MmkvHelper.putInt("colorOption", recentColorIndexKey, position, null)
        }
        // Position 0 is already visible, so only a later saved index needs scrolling; the scroll
        // waits 500 ms after launch.
        if (index > 0) {
            lifecycleScope.launch {
                delay(500)
                recyclerView.smoothScrollToPosition(index)
            }
        }

        colorPanel = view.findViewById(R.id.magicBrashColorPanel)
        colorPanel.setOnClickListener(this)
        val editFragment = parentFragment as FeatureSelectorFragment?
        pathView.setBackgroundView(editFragment?.glImageView)
        pathView.setLongPressView(editFragment?.longPressView)

        val treeObserver = view.viewTreeObserver
        // Sizes the path view once the layout has been measured.
        treeObserver.addOnPreDrawListener(PreDrawListener(view, this))
        pathView.setInDrawModel(true)
        // Saved intensity, 50 if none; it reaches the stroke width only through the seek bar
        // below, after the 0.5 start value.
        val strokeWidth = MmkvHelper.getInt("colorOption", lastIntensityKey, 50, null)
        pathView.strokeWidth = toStrokeWidth(0.5.toFloat())
        // Called with the points of a finished stroke; the mode chooses eraser or brush, and the
        // intensity uses the seek bar's mapping. colorParserView and seekBar are assigned further
        // down, which works because these lambdas run only after setup ends.
        pathView.setCallBack({ list ->
            val mode = pathView.currentMode
            val aplAdjustPenType = if (mode == pathView.modelErase) {
                APLAdjustPenType.APLAdjustPenType_Eraser
            } else {
                APLAdjustPenType.APLAdjustPenType_Brush
            }
            paintSession?.apply {
                //对强度进行处理
                addAdjustPoints(list, aplAdjustPenType, seekBar.getCurrentProgress() * 0.6f / 100 + 0.2f)
                updateUndoRedo(null)
            }
            // Clears the drawn path once its points are handed to the session, so the next stroke
            // starts empty.
            pathView.path.reset()
            pathView.points.clear()
            pathView.invalidate()
        }) { color, refreshRecord ->
            colorJob?.cancel()
            colorParserView.setColor(color)
            paintSession?.onChange(color, 255)
            val selected = adapter.selectedPosition
            if (selected >= 0) {
                adapter.selectedPosition = -1
                adapter.notifyItemChanged(selected)
            }
            if (refreshRecord) {
                colorJob = lifecycleScope.launch {
                    colorParserView.setParseStatus(false)
                }
            }
        }
        colorParserView = view.findViewById(R.id.magicBrashDyeColor)
        colorParserView.setOnClickListener(this)
        seekBar = view.findViewById(R.id.magicBrashStrokeWidth)
        // Progress p maps to 0.2 + 0.6p/100 before conversion, the same factor used as stroke
        // intensity; p = 50 gives 0.5 and a width of 27.25.
        seekBar.setProgressChangeListener {
            pathView.strokeWidth = toStrokeWidth(it.toFloat() *0.6f/ 100 + 0.2f)
            MmkvHelper.putInt("colorOption", lastIntensityKey, it, null)
        }
        seekBar.setProgressAndNotifyProgress(strokeWidth)
        paintImageView = view.findViewById(R.id.magicBrashPaint)
        paintImageView.background = DrawableFactory.roundedRect(-923396, 5f, 0, 4)
        paintImageView.setOnClickListener(this)
        eraserImageView = view.findViewById(R.id.magicBrashEraser)
        eraserImageView.setOnClickListener(this)
        undoImg = view.findViewById(R.id.magicBrashUndo)
        undoImg.setOnClickListener(this)
        undoImg.isEnabled = false
        undoImg.setImageDrawable(
            DrawableFactory.stateSelector(
                R.mipmap.black_undo, R.mipmap.black_undo_disable, 0, 4
            )
        )
        redoImg = view.findViewById(R.id.magicBrashRedo)
        redoImg.setImageDrawable(
            DrawableFactory.stateSelector(R.mipmap.black_redo, R.mipmap.black_redo_disable, 0, 4)
        )
        redoImg.setOnClickListener(this)
        redoImg.isEnabled = false

        view.findViewById<View>(R.id.fragment_feature_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.fragment_feature_apply).setOnClickListener(this)
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View?) {
        when (view?.id) {
            // Rolls back the session's uncommitted strokes before leaving.
            R.id.fragment_feature_cancel -> {
                paintSession?.rollback()
                findNavController().navigateUp()
                releaseMakeupContext(true, false)
            }

            R.id.fragment_feature_apply -> {
                // With no rendered image nothing is committed or saved, but the panel still
                // closes.
                currentImage?.cloneRawImg()?.let {
                    paintSession?.commit()
                    refreshImage(it)
                    setSavedStateValue("parameterFeatureApply",null)
                }
                findNavController().navigateUp()
                releaseMakeupContext(false, false)
            }

            // Redo and undo pass their manager straight in, so button state comes from the manager
            // that just acted.
            R.id.magicBrashRedo -> {
                val manager = paintSession?.undoRedoMgr ?: return
                manager.redo()
                updateUndoRedo(manager)
            }

            R.id.magicBrashUndo -> {
                val manager = paintSession?.undoRedoMgr ?: return
                manager.undo()
                updateUndoRedo(manager)
            }

            // Paint and eraser are exclusive: the tapped button gets the highlight and the other
            // loses it; eraser hides the colour controls with INVISIBLE so the layout keeps its
            // space.
            R.id.magicBrashPaint -> {
                setPanelVisibility(View.VISIBLE)
                view?.background = DrawableFactory.roundedRect(-923396, 5f, 0, 4)
                eraserImageView.background = null
                pathView.setCurrentMode(pathView.modePaint)
            }

            R.id.magicBrashEraser -> {
                setPanelVisibility(View.INVISIBLE)
                view?.background = DrawableFactory.roundedRect(-923396, 5f, 0, 4)
                paintImageView.background = null
                pathView.setCurrentMode(pathView.modelErase)
            }

            // Enters sampling mode with red as the starting colour; sampled colours come back
            // through the path view's second callback.
            R.id.magicBrashDyeColor -> {
                colorParserView.setColor(Color.RED)
                colorParserView.setParseStatus(true)
                pathView.setModeAndFresh(pathView.modelParse)
            }

            R.id.magicBrashColorPanel -> {
                // Opens the picker on the selected swatch, or on the sampler's current colour when
                // no valid position is selected.
                val defaultColor = if (adapter.selectedPosition in adapter.colors.indices) {
                    adapter.colors[adapter.selectedPosition]
                } else {
                    null
                } ?: colorParserView.currentColor;
                val colorPickerFragment = ColorPickerFragment()
                val args = Bundle()
                args.putInt("defaultColor", defaultColor)
                colorPickerFragment.arguments = args
                colorPickerFragment.colorChangeListener = {
                    // picked colour is stored fully opaque
                    val color = 0xff000000.toInt() or it
                    if (!adapter.enabled) {
                        adapter.colors.add(0, color)
                        // Insertion shifts the old selection down a row, e.g. selection 3 is now
                        // row 4; with no selection (-1) this is row 0, the new swatch itself.
                        val previous = adapter.selectedPosition + 1
                        adapter.selectedPosition = 0
                        adapter.notifyItemInserted(0)
                        adapter.notifyItemChanged(previous)
                    } else {
                        adapter.selectedPosition = 0
                        adapter.colors[0] = color
                        adapter.notifyItemChanged(0)
                    }
                    adapter.selectionListener?.invoke(color, 0)
                    adapter.enabled = true
                    recyclerView.smoothScrollToPosition(0)
                    MmkvHelper.putInt("colorOption", recentColorKey, color, null)
                    MmkvHelper.putInt("colorOption", recentColorIndexKey, DEFAULT_INDEX, null)
                }
                DialogUtils.showDialog(parentFragmentManager, colorPickerFragment, "colorPicker")
            }
        }
    }


    /**
     * Shows or hides all three colour controls together.
     */
    private fun setPanelVisibility(visibility: Int) {
        colorPanel.visibility = visibility
        colorParserView.visibility = visibility
        recyclerView.visibility = visibility
    }

    /**
     * Converts a 0.2–0.8 factor to pixels: 0.2 gives 10 × 1.18 = 11.8, 0.5 gives 25 × 1.09 =
     * 27.25, 0.8 gives 40 × 1.0 = 40.
     */
    private fun toStrokeWidth(f: Float): Float {
        return (50 * f) * (1 + 0.3f * (0.8f - f))

    }

    /**
     * Runs once: it sets the path view's height to the root height minus 175 dp, removes itself
     * and returns true so the frame is drawn.
     */
    class PreDrawListener(private val view: View, private val fragment: BottomMagicBrashFragment) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            val height = view.measuredHeight - NetworkHelper.dipToPx(fragment.requireContext(), 80f + 95f)
            fragment.pathView.layoutParams.apply {
                this.height = height.roundToInt()
                fragment.pathView.layoutParams = this
            }
            view.viewTreeObserver.removeOnPreDrawListener(this)
            return true
        }
    }

    override fun getTargetViewId(): Int {
        return R.id.hasBackgroundRect
    }

    /**
     * Keys in the "colorOption" store; the index key stays DEFAULT_INDEX after a picker choice,
     * since that choice sits at position 0.
     */
    private val recentColorKey = "recentUsedColor"
    private val recentColorIndexKey = "recentUsedColorIndex"
    private val lastIntensityKey = "magicBrashLastIntensity"
    /**
     * Job started when a sampled colour is recorded; a newer sample cancels it.
     */
    var colorJob: Job? = null

    companion object {
        private const val DEFAULT_INDEX = 0

    }
    /**
     * Default palette, in order; a stored recent colour is prepended in onViewCreated and picker
     * colours are inserted or written at position 0.
     */
    private val colors: ArrayList<Int> = arrayListOf<Int>(
        -1,
        -70694,
        -332104,
        -204810,
        -668212,
        -1147477,
        -34432,
        -1887937,
        -1219023,
        -3443867,
        -5933459,
        -5016014,
        -9621477,
        -3390736,
        -10591010,
        -10572066,
        -10559870,
        -13608392,
        -14604226
    )

}
