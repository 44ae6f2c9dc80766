/*
 * Shows a vertical list of strings produced by SampleParserTask. The first list comes from a JSON
 * file in the app's external downloads folder, and a second parse run can replace it on demand.
 * When the view is created, a coroutine parses parseTestDataSet.json off the main thread and
 * installs a SpecimenAdapter only if the result is non-empty. The title's right-hand button asks
 * for storage read permission through PermissionRequestFragment. Once permission is granted, it
 * shows a loading dialog while start runs, then replaces the adapter with the new list. Both paths
 * reuse one lazily created parser and one loading dialog.
 */
package com.jalsario.business.edit.test

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsario.business.common.BaseFragment
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.LoadingDialogFragment
import com.jalsario.business.common.PermissionRequestFragment
import com.jalsario.smartcam.R
import drawable.NetworkHelper
import app.makeup.sample.SampleParserTask
import app.makeup.ui.ItemClickHandler
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpecimenFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned in onViewCreated; both the initial load and the permission callback set its
     * adapter, so neither may run before the view exists.
     */
    private lateinit var recyclerView: RecyclerView
    private val repositoryLazy = lazy {
        SampleParserTask()
    }

    private val loadingDialogLazy = lazy {
        LoadingDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_speciment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.titleLeftBack).setOnClickListener(this)
        val titleRightText = view.findViewById<View>(R.id.titleRightText)
        titleRightText.setOnClickListener(this)

        val contentList = view.findViewById<RecyclerView>(R.id.contentList)
        contentList.setHasFixedSize(true)
        contentList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView = contentList

        // parseSampleFile runs on Dispatchers.IO and the adapter is set back on the fragment's
        // main dispatcher; a null or empty result leaves the list without an adapter.
        lifecycleScope.launch {
            val sampleParser = repositoryLazy.value
            val sampleFile = File(requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "parseTestDataSet.json")
            withContext(Dispatchers.IO) {
                sampleParser.parseSampleFile(sampleFile)
            }?.let { specimenList ->
                if (specimenList.isNotEmpty()) {
                    recyclerView.adapter = SpecimenAdapter(requireContext(), specimenList)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when(v.id) {
            R.id.titleLeftBack -> {
                goBack()
            }

            R.id.titleRightText -> {
                // The button stays disabled while the request is pending. It is re-enabled only on
                // denial or when the granted run yields an empty list, so a successful run leaves
                // it off.
                v.isEnabled = false
                PermissionRequestFragment().apply {
                    this.permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                    // request codes wrap back to 0 once they pass 0xFFFF
                    var code = PermissionRequestFragment.requestCounter + 1
                    PermissionRequestFragment.requestCounter = code
                    if (code > 65535) {
                        code = 0
                    }
                    PermissionRequestFragment.requestCounter = code
                    requestCode = code
                    setDeniedCallback {
                        v.isEnabled = true
                    }
                    setAllGrantedCallback {
                        // Inside this launch block, this is the coroutine scope, which start
                        // receives together with the fragment's context; the dialog is dismissed
                        // only after start returns.
                        this@SpecimenFragment.lifecycleScope.launch {
                            DialogUtils.showDialog(this@SpecimenFragment.childFragmentManager, loadingDialogLazy.value, "loading")
                            val startTime = System.currentTimeMillis()
                            val specimenList = repositoryLazy.value.start(this@SpecimenFragment.requireContext(), this)
                            val parseSeconds = (System.currentTimeMillis() - startTime) / 1000
                            DialogUtils.dismissDialog(loadingDialogLazy.value)
                            if (specimenList.isEmpty()) {
                                v.isEnabled = true
                            } else {
                                recyclerView.adapter = SpecimenAdapter(this@SpecimenFragment.requireContext(), specimenList)
                            }
                        }
                    }
                }.requestPermissions(childFragmentManager)
            }
        }
    }

    /**
     * Binds each string to a single AppCompatTextView row; rows are built in code rather than
     * inflated from a layout resource.
     */
    class SpecimenAdapter(@JvmField val context: Context, @JvmField val items: List<String>) : RecyclerView.Adapter<SpecimenAdapter.SpecimenViewHolder>() {

        private val itemHeightLazy = lazy {
            NetworkHelper.dipToPxInt(50f)
        }

        /**
         * ItemClickHandler receives the adapter, this holder and the constant 5; the listener is
         * attached once per holder, not on every bind.
         */
        inner class SpecimenViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView) {
            init {
                textView.setOnClickListener(ItemClickHandler(this@SpecimenAdapter, this, 5))
            }
        }

        override fun onBindViewHolder(holder: SpecimenViewHolder, position: Int) {
            holder.textView.text = items[position]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecimenViewHolder {
            val textView = AppCompatTextView(parent.context)
            textView.textSize = 18f
            textView.gravity = Gravity.CENTER_VERTICAL
            val horizontalMargin = NetworkHelper.dipToPxInt(10f)
            // Each row spans the parent's width at a fixed 50dp height, computed once per adapter,
            // with 10dp margins on the left and right.
            textView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeightLazy.value).apply {
                setMargins(horizontalMargin, 0, horizontalMargin, 0)
            }
            return SpecimenViewHolder(textView)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}
