package app.profile

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.jalsario.business.account.fragments.EditUserInfoFragment
import com.jalsario.smartcam.R

/**
 * The province/city wheel picker's confirm callback on the edit-profile screen. [provinces] and
 * [cities] are the parallel lists CityListLoader read from defaultAllCity.txt (cities[i] belongs
 * to provinces[i]). The picked pair is kept on the fragment for saving and shown as
 * "中国 <province> <city>", the same way a stored location is shown.
 */
class CitySelectListener(
    private val provinces: List<*>?,
    private val cities: List<List<*>>?,
    private val fragment: EditUserInfoFragment,
) : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        val province = provinces?.getOrNull(options1)?.toString() ?: return
        // A province without a city list (or an index outside it) stands for its own city.
        val city = cities?.getOrNull(options1)?.getOrNull(options2)?.toString() ?: province
        fragment.province = province
        fragment.city = city
        fragment.view?.findViewById<TextView>(R.id.edit_user_local)?.text = "中国 $province $city"
    }
}
