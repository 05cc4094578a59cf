// Stand-in for the three web services that the app calls and that cannot be reached here: the
// weekly prayer-times service (NamazAPI), the month prayer-time calendar by city (NamazAPI_) and the
// nearby places search (PlacesAPI). One HTTP server on 127.0.0.1 and a free port, compiled with the
// tests. Prayer times are computed by adhan for the places of cities.csv; places are found by their
// distance in places.csv. The app is pointed at it through the AppData settings weeklyUrl,
// calendarUrl and placesUrl.
package stubs

import com.batoulapps.adhan.CalculationMethod
import com.batoulapps.adhan.Coordinates
import com.batoulapps.adhan.PrayerTimes
import com.batoulapps.adhan.data.DateComponents
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class StandInServer(dir: File = File("stubs")) {
    class City(val city: String, val country: String, val lat: Double, val lng: Double, val zone: TimeZone)
    class Place(val name: String, val address: String, val lat: Double, val lng: Double, val types: List<String>)

    private val cities = File(dir, "cities.csv").readLines().drop(1).map { it.split(",") }
        .map { City(it[0], it[1], it[2].toDouble(), it[3].toDouble(), TimeZone.getTimeZone(it[4])) }
    private val places = File(dir, "places.csv").readLines().drop(1).map { it.split(";") }
        .map { Place(it[0], it[1], it[2].toDouble(), it[3].toDouble(), it[4].split(",")) }

    // The calculation methods by the numbers that the month calendar takes.
    private val methods = mapOf(1 to CalculationMethod.KARACHI, 2 to CalculationMethod.NORTH_AMERICA,
        3 to CalculationMethod.MUSLIM_WORLD_LEAGUE, 4 to CalculationMethod.UMM_AL_QURA, 5 to CalculationMethod.EGYPTIAN,
        8 to CalculationMethod.DUBAI, 9 to CalculationMethod.KUWAIT, 10 to CalculationMethod.QATAR, 11 to CalculationMethod.SINGAPORE)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}/"
    /** Each request's path, in the order they came. */
    val asked = java.util.concurrent.CopyOnWriteArrayList<String>()

    init {
        server.createContext("/v1/calendarByCity") { answer(it, ::calendar) }
        server.createContext("/maps/api/place/nearbysearch/json") { answer(it, ::nearby) }
        server.createContext("/") { answer(it, ::weekly) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange, handler: (String, Map<String, String>) -> Pair<Int, Any>) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.contains("=") }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        asked.add(exchange.requestURI.path)
        val (status, body) = handler(exchange.requestURI.path, query)
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun times(city: City, day: Calendar, method: CalculationMethod): PrayerTimes =
        PrayerTimes(Coordinates(city.lat, city.lng),
            DateComponents(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)), method.parameters)

    private fun format(pattern: String, city: City, date: Date): String {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = city.zone
        return format.format(date)
    }

    /** GET /{place}/weekly.json: seven days from today for the city or country named in the path. */
    private fun weekly(path: String, query: Map<String, String>): Pair<Int, Any> {
        val name = Regex("/([^/]+)/weekly\\.json").matchEntire(path)?.groupValues?.get(1)?.replace('-', ' ')
        val city = cities.firstOrNull { it.city.equals(name, true) || it.country.equals(name, true) }
        val method = methods[query["method"]?.toIntOrNull() ?: 1]
        if (city == null || method == null) return 404 to mapOf("status_valid" to 0, "status_description" to "Unknown place or method")
        val day = Calendar.getInstance(city.zone)
        val items = (0 until 7).map {
            val t = times(city, day, method)
            val item = linkedMapOf("date_for" to format("yyyy-M-d", city, day.time))
            listOf("fajr" to t.fajr, "shurooq" to t.sunrise, "dhuhr" to t.dhuhr, "asr" to t.asr, "maghrib" to t.maghrib, "isha" to t.isha)
                .forEach { (key, time) -> item[key] = format("h:mm a", city, time).lowercase(Locale.US) }
            day.add(Calendar.DAY_OF_MONTH, 1)
            item
        }
        return 200 to mapOf("query" to name, "for" to "weekly", "city" to city.city, "country" to city.country,
            "latitude" to city.lat.toString(), "longitude" to city.lng.toString(), "timezone" to city.zone.id,
            "status_valid" to 1, "status_code" to 1, "status_description" to "Success.", "items" to items)
    }

    /** GET v1/calendarByCity?city=&country=&method=&month=&year=: a day's timings per day of that month. */
    private fun calendar(path: String, query: Map<String, String>): Pair<Int, Any> {
        val city = cities.firstOrNull { it.city.equals(query["city"], true) && it.country.equals(query["country"], true) }
        // Only the method numbers in the map are known here, so a number the public calendar
        // service also accepts, such as 7, gets a 400 answer from this stub.
        val method = methods[query["method"]?.toIntOrNull()]
        val month = query["month"]?.toIntOrNull()
        val year = query["year"]?.toIntOrNull()
        if (city == null || method == null || month == null || year == null || month !in 1..12)
            return 400 to mapOf("code" to 400, "status" to "Bad Request", "data" to "Unable to find the city, method or month")
        val day = Calendar.getInstance(city.zone)
        day.clear()
        day.set(year, month - 1, 1)
        val data = (1..day.getActualMaximum(Calendar.DAY_OF_MONTH)).map {
            day.set(Calendar.DAY_OF_MONTH, it)
            val t = times(city, day, method)
            // Each timing carries only its time and zone abbreviation, and each day holds only its
            // timings. The public calendar service also gives each day's date and meta data, plus
            // further timings such as Imsak and Midnight.
            val timings = listOf("Fajr" to t.fajr, "Sunrise" to t.sunrise, "Dhuhr" to t.dhuhr, "Asr" to t.asr,
                "Sunset" to t.maghrib, "Maghrib" to t.maghrib, "Isha" to t.isha)
                .associate { (key, time) -> key to format("HH:mm (z)", city, time) }
            mapOf("timings" to timings)
        }
        return 200 to mapOf("code" to 200, "status" to "OK", "data" to data)
    }

    /** GET maps/api/place/nearbysearch/json?location=lat,lng&radius=&type=: nearest first; the key is ignored. */
    private fun nearby(path: String, query: Map<String, String>): Pair<Int, Any> {
        val at = query["location"]?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }
        val radius = query["radius"]?.toDoubleOrNull()
        if (at == null || at.size != 2 || radius == null) return 200 to mapOf("results" to emptyList<Any>(), "status" to "INVALID_REQUEST")
        // All matches within the radius come back nearest first and in one page. Google's nearby
        // search instead ranks by prominence unless asked to rank by distance, and it returns at
        // most 20 results per page.
        val found = places.map { it to metres(at[0], at[1], it.lat, it.lng) }
            .filter { (place, distance) -> distance <= radius && (query["type"] == null || query["type"] in place.types) }
            .sortedBy { it.second }
            .map { (place, _) ->
                mapOf("name" to place.name, "vicinity" to place.address, "types" to place.types,
                    "geometry" to mapOf("location" to mapOf("lat" to place.lat, "lng" to place.lng)))
            }
        return 200 to mapOf("results" to found, "status" to if (found.isEmpty()) "ZERO_RESULTS" else "OK")
    }

    /** The great-circle distance by the haversine formula on a sphere of the Earth's mean radius. */
    private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = Math.pow(Math.sin(dLat / 2), 2.0) +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2.0)
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a))
    }
}
