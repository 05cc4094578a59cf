/*
 * Holds one prayer-time lookup response read from JSON through Gson. Each SerializedName maps a
 * snake_case key onto a camelCase property, and the field target puts the annotation on the
 * backing field, where Gson reads it. Coordinates, sea level and qibla direction are held as
 * strings, while status code, validity and method are ints.
 */
package lanvolix.droid.lanvolix.beans

import com.google.gson.annotations.SerializedName

/**
 * todayWeather and items have no default values, so Kotlin generates no no-argument constructor
 * and a caller must pass both. Only items is declared nullable, so an absent list can be stored.
 * The JSON key for goes into for1 because for is a reserved word in Kotlin.
 */
data class NamazBeans(
        @field:SerializedName("country")
        val country: String = "",
        @field:SerializedName("status_description")
        val statusDescription: String = "",
        @field:SerializedName("address")
        val address: String = "",
        @field:SerializedName("status_code")
        val statusCode: Int =0 ,
        @field:SerializedName("method")
        val method: Int = 0,
        @field:SerializedName("prayer_method_name")
        val prayerMethodName: String = "",
        @field:SerializedName("city")
        val city: String = "",
        @field:SerializedName("timezone")
        val timezone: String = "",
        @field:SerializedName("query")
        val query: String = "",
        @field:SerializedName("latitude")
        val latitude: String = "",
        @field:SerializedName("for")
        val for1: String = "",
        @field:SerializedName("link")
        val link: String = "",
        @field:SerializedName("qibla_direction")
        val qiblaDirection: String = "",
        @field:SerializedName("title")
        val title: String = "",
        @field:SerializedName("status_valid")
        val statusValid: Int = 0,
        @field:SerializedName("sealevel")
        val sealevel: String = "",
        @field:SerializedName("country_code")
        val countryCode: String = "",
        @field:SerializedName("daylight")
        val daylight: String = "",
        @field:SerializedName("today_weather")
        val todayWeather: TodayWeather,
        @field:SerializedName("state")
        val state: String = "",
        @field:SerializedName("postal_code")
        val postalCode: String = "",
        @field:SerializedName("items")
        val items: List<ItemsItem>?,
        @field:SerializedName("map_image")
        val mapImage: String = "",
        @field:SerializedName("longitude")
        val longitude: String = ""
)
