package com.jalsario.business.account

/**
 * One entry of the bundled defaultAllCity.txt: a province and the cities in it, for example
 * {"provinceName":"浙江省","cityName":["杭州市","宁波市"]}. The field names are the JSON keys.
 */
class Province(
    private val provinceName: City? = null,
    private val cityName: List<City>? = null,
) {
    fun getProvinceName(): City? = provinceName

    fun getCityName(): List<City>? = cityName
}
