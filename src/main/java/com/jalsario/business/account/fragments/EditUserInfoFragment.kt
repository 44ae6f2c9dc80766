/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, gender, birthday and
 * location. onViewCreated binds the views and fills them from UserSessionManager.currentUser, and
 * onClick sends each tap to saving, a date dialog, a province/city picker or the photo picker.
 * Saving reads the current view state and the non-private fields photoUrl, province and city,
 * sends only values that differ from the session user, and stores the returned User back into the
 * session. Avatar results arrive through onActivityResult or a decoded URI and all end in
 * updateAvatar, which keeps at most one avatar job alive through avatarJob.
 */
package com.jalsario.business.account.fragments

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.jalsario.business.account.User
import com.jalsario.business.common.BaseFragment
import com.jalsario.business.common.NavOptionsHolder
import com.jalsario.business.common.PermissionRequestFragment
import com.jalsario.business.tools.httpExecuteCoroutine
import com.jalsario.business.tools.HttpRequest
import com.jalsario.smartcam.R
import app.profile.BirthDateSetListener
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.view.OptionsPickerView
import app.profile.CityListLoader
import app.profile.CitySelectListener
import app.profile.FragmentResultHandler
import app.profile.UpdateAvatarCoroutine
import app.session.UserSessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

class EditUserInfoFragment : BaseFragment(), View.OnClickListener {

    private lateinit var avatarView: ImageView;
    private lateinit var userName: EditText
    private lateinit var sexCheckGroup: RadioGroup
    private lateinit var locationText: TextView
    /**
     * Not private, unlike the other views; its text is read as the birthday value when saving.
     */
    lateinit var birthDayText: TextView

    @JvmField val pickPhotoRequest = 3; //拍照
    @JvmField val galleryRequest = 4; //图库选取

    /**
     * Each of these three is sent on save only when non-null, so they stay null unless code
     * outside the shown methods sets them.
     */
    var photoUrl: String? = null
    var province: String? = null
    var city: String? = null

    /**
     * Latest job started by updateAvatar; it is cancelled before a new one starts, so an older
     * avatar update cannot finish after a newer one.
     */
    private var avatarJob :Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_edit_user_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.findViewById<View>(R.id.titleLeftText).setOnClickListener(this)
        view.findViewById<View>(R.id.titleRightText).setOnClickListener(this);
        view.findViewById<View>(R.id.edit_user_avatar_text).setOnClickListener(this);

        // Only registered once the views have been bound before, i.e. when coming back from the picker
        if (this::avatarView.isInitialized) observeSavedState<String>(
            "pickPhotoActionResultPath",
            FragmentResultHandler(this, 0) as Observer<String>
        )

        avatarView = view.findViewById(R.id.edit_user_avatar) as ImageView
        avatarView.setOnClickListener(this);

        userName = view.findViewById(R.id.edit_user_nickname);

        sexCheckGroup = view.findViewById(R.id.edit_content);

        birthDayText = view.findViewById(R.id.edit_user_birthday);
        birthDayText.setOnClickListener(this);
        locationText = view.findViewById(R.id.edit_user_local);
        locationText.setOnClickListener(this);

        // With no session user, every field keeps its layout default.
        UserSessionManager.currentUser?.let {
            // Gender 0 checks the female button and 1 the male one; any other value leaves both
            // unchecked.
            when (it.gender) {
                0 -> view.findViewById<RadioButton>(R.id.edit_user_female)
                1 -> view.findViewById<RadioButton>(R.id.edit_user_male)
                else -> null
            }?.isChecked = true

            userName.setText(it.nickname ?: "")
            // The location line is written only when country, province and city are all non-empty,
            // so a partial location shows nothing.
            if (!it.country.isNullOrEmpty() && !it.province.isNullOrEmpty() && !it.city.isNullOrEmpty()) {
                locationText.text = "${it.country} ${it.province} ${it.city}"
            }
            birthDayText.text = it.birthday ?: ""

            Glide.with(avatarView).load(it.photoUrl)
                .transform(CircleCrop()).placeholder(R.mipmap.home_main_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarView)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleLeftText -> {
                goBack()
            }

            R.id.titleRightText -> {
                // Runs on the main thread; only the network call moves to IO. The save button is
                // disabled and never re-enabled, because the screen is left with goBack at the
                // end.
                lifecycleScope.launch {
                    v?.isEnabled = false
                    val user = UserSessionManager.currentUser
                    // Any checked id other than female, including nothing checked, counts as 1.
                    val gender = if (sexCheckGroup.checkedRadioButtonId == R.id.edit_user_female) 0 else 1
                    val currentNickname = userName.text?.toString()
                    val currentPhotoUrl = photoUrl
                    val currentBirthday = birthDayText.text?.toString()
                    val currentProvince = province
                    val currentCity = city

                    val params = ArrayMap<String, Any>(8)

                    // A field is sent only if it changed: for example, an empty nickname box with
                    // a null stored nickname compares "" with "" and is skipped.
                    if (currentNickname != null && currentNickname != (user?.nickname ?: "")) {
                        params["nickname"] = currentNickname
                    }
                    if (currentPhotoUrl != null) {
                        params["photoUrl"] = currentPhotoUrl
                    }
                    if (gender != -1 && gender != (user?.gender ?: -1)) {
                        params["gender"] = gender
                    }
                    if (currentBirthday != null && currentBirthday != (user?.birthday ?: "")) {
                        params["birthday"] = currentBirthday
                    }
                    // The country is always sent as the fixed value whenever the stored country
                    // differs from it, including when it is null.
                    if ("中国" != user?.country) {
                        params["country"] = "中国"
                    }
                    if (currentProvince != null && currentProvince != (user?.province ?: "")) {
                        params["province"] = currentProvince
                    }
                    if (currentCity != null && currentCity != (user?.city ?: "")) {
                        params["city"] = currentCity
                    }

                    val request = HttpRequest("https://services.vendor.example/account/updateBaseInfo").apply {
                        setParams(params)
                        responseType = User::class.java
                    }
                    val response = withContext(Dispatchers.IO) {
                        request.httpExecuteCoroutine() as User?
                    }
                    // A null response leaves the session user as it was, but goBack still runs, so
                    // a failed save also closes the screen.
                    response?.let {
                        UserSessionManager.currentUser = it
                    }
                    goBack()
                }
            }

            R.id.edit_user_birthday -> {
                val calendar = Calendar.getInstance()
                val birthDayStr = UserSessionManager.currentUser?.birthday
                // Defaults when the stored birthday is missing or cannot be parsed: 20 years
                // before the current year, month index 1, day 1.
                var initYear = calendar.get(Calendar.YEAR) - 20
                var initMonth = 1
                var initDay = 1
                if (!birthDayStr.isNullOrEmpty()) {
                    try {
                        // For "1995-07-14" the calendar gives year 1995, MONTH 6 (zero-based, as
                        // DatePickerDialog expects) and day 14. A parse error is swallowed and the
                        // defaults stay.
                        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val date = sdf.parse(birthDayStr)
                        date?.let {
                            calendar.time = it
                            initYear = calendar.get(Calendar.YEAR)
                            initMonth = calendar.get(Calendar.MONTH)
                            initDay = calendar.get(Calendar.DAY_OF_MONTH)
                        }
                    } catch (e: Exception) {

                    }
                }

                DatePickerDialog(
                    requireContext(),
                    BirthDateSetListener(this),
                    initYear,
                    initMonth,
                    initDay
                ).apply { show() }
            }

            R.id.edit_user_local -> {
                // Disabled during loading so repeated taps cannot start parallel loads; re-enabled
                // after the load ends, whether or not a list came back.
                v?.isEnabled = false
                lifecycleScope.launch {
                    val result = withContext(Dispatchers.IO) {
                        CityListLoader(null).invokeSuspend(Unit) as Pair<List<String>, List<List<String>>>?
                    }
                    if (result != null) {
                        // A null result shows no dialog.
                        showDialog(result.first, result.second)
                    }
                    v?.isEnabled = true
                }

            }

            R.id.edit_user_avatar, R.id.edit_user_avatar_text -> {
                // On API 33 and above the picker opens without a permission request; below that,
                // READ_EXTERNAL_STORAGE is requested first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    openPhotoPicker();
                } else {
                    PermissionRequestFragment().apply {
                        permissions = arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                        )
                        // Keeps the shared request code within 16 bits: 65535 + 1 = 65536 is above
                        // 0xFFFF, so the counter wraps to 0.
                        var nextCode = PermissionRequestFragment.requestCounter + 1
                        if (nextCode > 0xFFFF) nextCode = 0
                        PermissionRequestFragment.requestCounter = nextCode
                        requestCode = PermissionRequestFragment.requestCounter
                        setAllGrantedCallback { openPhotoPicker() }
                        // A denial also opens the picker, so the picker opens whatever the
                        // permission outcome.
                        setDeniedCallback {
                            openPhotoPicker()
                        }
                    }.requestPermissions(childFragmentManager)
                }
            }
        }
    }

    // Two-level province/city picker
    private fun showDialog(provinces: List<String>?, cities: List<List<String>>?) {
        val options = PickerOptions(1)
        options.context = requireContext()
        options.optionsSelectListener = CitySelectListener(provinces, cities, this)
        options.textContentConfirm = getString(R.string.com_ok)
        options.textContentCancel = getString(R.string.com_cancel)
        // Preselects index 1 on the first two wheels, meaning the second province and the second
        // city of that province.
        options.option1 = 1
        options.option2 = 1
        options.cancelable = true
        val picker = OptionsPickerView<String>(options)
        // Fills the wheels (second wheel linked to the first), shows or hides the second and third
        // wheels and wires the linkage listeners.
        picker.setPicker(provinces, cities)

        // After setPicker, the wheels are put back on option1 and option2 by hand, and the second
        // wheel is refilled with the city list of the selected province.
        val currentWheelOptions = picker.wheelOptions
        if (currentWheelOptions != null) {
            val pickerOptions = picker.mPickerOptions
            val firstIndex = pickerOptions.option1
            val secondIndex = pickerOptions.option2
            if (currentWheelOptions.mOptions1Items != null) {
                currentWheelOptions.wv_option1.setCurrentItem(firstIndex)
            }
            val secondLists = currentWheelOptions.mOptions2Items
            if (secondLists != null) {
                currentWheelOptions.wv_option2.setAdapter(ArrayWheelAdapter(secondLists[firstIndex]))
                currentWheelOptions.wv_option2.setCurrentItem(secondIndex)
            }
            val thirdLists = currentWheelOptions.mOptions3Items
            // The third-level block runs only if the picker holds third-level items, and then
            // starts at the first entry.
            if (thirdLists != null) {
                currentWheelOptions.wv_option3.setAdapter(ArrayWheelAdapter(thirdLists[firstIndex][secondIndex]))
                currentWheelOptions.wv_option3.setCurrentItem(0)
            }
        }
        picker.show()
    }

    private fun openPhotoPicker() {
        val controller = NavHostFragment.findNavController(this)
        val arguments = HashMap<String, Any>()
        arguments["returnSourceUri"] = true
        val navOptions = NavOptionsHolder.getNavOptions()
        val bundle = Bundle()
        // Always stores true, since the key was put into the map just above.
        bundle.putBoolean(
            "returnSourceUri",
            if (arguments.containsKey("returnSourceUri")) arguments["returnSourceUri"] as Boolean else false
        )
        controller.navigate(R.id.pickPhotoAction, bundle, navOptions)
    }

    private fun uploadAvatarByUri(uri: Uri): Job {
        return lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                // Glide's submit().get() blocks until the image is decoded, so it must run on the
                // IO dispatcher and not on the main thread.
                Glide.with(this@EditUserInfoFragment).asBitmap().load(uri).submit().get()
            }
            // Back on the main thread, because the view is updated from the decoded bitmap.
            updateAvatar(bitmap = bitmap)
            withContext(Dispatchers.IO) {
                // Delete the temporary source once it has been decoded
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && uri == tempUri) {
                    requireContext().contentResolver.delete(uri, null, null)
                }
            }
        }

    }

    /**
     * True from API 30 on (above Q = 29). On older versions a gallery URI is shown directly
     * instead of being decoded first.
     */
    @JvmField val usesScopedStorage = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q

    @JvmField var tempUri: Uri? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For pickPhotoRequest the image is the Bitmap in the "data" extra; a result without that
        // extra changes nothing.
        if (requestCode == pickPhotoRequest && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                val extras: Bundle? = data.extras
                if (extras != null) {
                    val photo: Bitmap? = extras.getParcelable("data")
                    if (photo != null) {
                        updateAvatar(photo)
                    }
                }
            }
        } else if (requestCode == galleryRequest && resultCode == Activity.RESULT_OK) {
            // The URI comes from the result data, then from tempUri; only if both are null is the
            // intent action parsed as a URI, and a missing action ends the method.
            var uri = data?.data ?: tempUri
            if (uri != null) {
                // Before scoped storage a known URI goes straight to updateAvatar; a URI parsed
                // from the action is always decoded through uploadAvatarByUri.
                if (!usesScopedStorage) {
                    updateAvatar(uri = uri)
                    return
                }
            }else {
                uri = Uri.parse(data?.action ?: return)
            }
            uploadAvatarByUri(uri)

        }
    }

    private fun updateAvatar(bitmap: Bitmap? = null, uri: Uri? = null) {
        avatarJob?.cancel()
        // A bitmap wins over a URI when both are given; with neither, the view is unchanged but a
        // new avatar job still starts.
        if (bitmap != null) {
            avatarView.setImageBitmap(bitmap)
        } else if (uri != null) {
            Glide.with(avatarView).load(uri)
                .transform(CircleCrop()).placeholder(R.mipmap.home_main_avatar)
                .into(avatarView)
        }
        // Passes the URI, this fragment and the bitmap to UpdateAvatarCoroutine inside
        // lifecycleScope, so the job ends with the fragment's lifecycle or at the next
        // updateAvatar call.
        avatarJob = lifecycleScope.launch{
            UpdateAvatarCoroutine(uri,this@EditUserInfoFragment,bitmap)
        }
    }
}
