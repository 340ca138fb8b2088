/*
 * Gathers device and app details in its Context constructor and serializes the non-empty ones into
 * a parameter string. The constructor does all the gathering at once and can throw if URL-encoding
 * the carrier name or listing the network interfaces fails. Language is never stored here; it is
 * read from CoreManager on each access. toParameters appends fields in a fixed order and always
 * ends with the rooting value.
 */
package com.valdaria.wmsdk.core.platform

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.CellInfoGsm
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import java.io.UnsupportedEncodingException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.net.URLEncoder
import java.net.UnknownHostException
import java.util.Collections
import java.util.Enumeration
import java.util.Locale
import java.util.UUID

/**
 * Class having information necessary for platform operations
 */
class DeviceInfo {
    var uuid: String = ""
    var osVersion: String = ""
    var deviceModel: String = ""
    var carrier: String = ""
    var ip: String = ""
    var mcc: String = ""
    var mnc: String = ""
    var sdkVersion: String = ""
    var locale: String = ""
    /**
     * Stays 1 unless a caller changes it; nothing in this class assigns it.
     */
    var platformType: Int = 1
    var pushToken: String = ""
    var appId: String = ""
    var os: String = dc.ʒˍɒȎ(-570370161)
    /**
     * 1 when RootChecker reports a rooted device, otherwise 0.
     */
    var rooting: Int = 0

    // Always reflects the SDK-wide language; assignments are ignored
    var language: String
        get() {
            // Logs on every read, and toParameters reads it twice, so each call to toParameters
            // adds two log entries.
            LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1670839187) + CoreManager.instance.language)
            return CoreManager.instance.language
        }
        set(value) {}

    @Throws(UnsupportedEncodingException::class, SocketException::class)
    constructor(context: Context) {
        this.osVersion = Build.VERSION.RELEASE
        // getUuidString uses CoreManager's context, not the one passed to this constructor.
        this.uuid = getUuidString()
        this.deviceModel = getDeviceName()
        this.carrier = getCarrierName(context)
        this.locale = context.resources.configuration.locale.toString()
        this.ip = getIpAddress()
        this.sdkVersion = CoreManager.instance.version
        this.appId = context.packageName
        val rootChecker = RootChecker(context)
        this.rooting = if (rootChecker.isDeviceRooted()) 1 else 0
    }

    /**
     * Every non-empty field is followed by the same suffix. The rooting pair comes last with no
     * suffix, so the string ends without a trailing separator.
     */
    fun toParameters(): String {
        var requestString = ""
        if (uuid.isNotEmpty()) {
            requestString += (dc.Ɏɒƌɍ(1588447084) + uuid + dc.`ʍȍ͏͔`(-177754407))
        }
        if (os.isNotEmpty()) {
            requestString += (dc.`ʍȍ͏͔`(-177754511) + os + dc.`ʍȍ͏͔`(-177754407))
        }
        if (osVersion.isNotEmpty()) {
            requestString += (dc.`_͎̒__`(2095290963) + osVersion + dc.`ʍȍ͏͔`(-177754407))
        }
        if (language.isNotEmpty()) {
            requestString += (dc.Ɍ_ǌȓ(-300094128) + language + dc.`ʍȍ͏͔`(-177754407))
        }
        if (deviceModel.isNotEmpty()) {
            requestString += (dc.Ɍ_ǌȓ(-300094200) + deviceModel + dc.`ʍȍ͏͔`(-177754407))
        }
        if (carrier.isNotEmpty()) {
            requestString += (dc.Ɏɒƌɍ(1588446964) + carrier + dc.`ʍȍ͏͔`(-177754407))
        }
        if (locale.isNotEmpty()) {
            requestString += (dc.`ȍɎˏ̏`(-1670840027) + locale + dc.`ʍȍ͏͔`(-177754407))
        }
        if (sdkVersion.isNotEmpty()) {
            requestString += (dc.ʒˍɒȎ(-570369369) + sdkVersion + dc.`ʍȍ͏͔`(-177754407))
        }
        if (appId.isNotEmpty()) {
            requestString += (dc._Ɣɓɏ(-1256193070) + appId + dc.`ʍȍ͏͔`(-177754407))
        }
        if (ip.isNotEmpty()) {
            requestString += (dc.`_͎̒__`(2095290875) + ip + dc.`ʍȍ͏͔`(-177754407))
        }
        // Appended unconditionally, because 0 is a meaningful value here.
        requestString += (dc._Ɣɓɏ(-1256193430) + rooting)
        return requestString
    }

    override fun toString(): String {
        return dc.ʒˍɒȎ(-570369217) + uuid + dc._Ɣɓɏ(-1256186574) + os + dc.Ɍ_ǌȓ(-300093200) + osVersion + dc.ʒˍɒȎ(-570374673) + deviceModel + dc._Ɣɓɏ(-1256186710) + rooting + dc._Ɣɓɏ(-1256186062) + carrier + dc.`ʍȍ͏͔`(-177754047) + ip + dc.`ˑȑ̑Ǝ`(1842620694) + mcc + dc._Ɣɓɏ(-1256186302) + mnc + dc.Ɍ_ǌȓ(-300092472) + sdkVersion + dc.Ɏɒƌɍ(1588453220) + language + dc.`ȍɎˏ̏`(-1670833171) + platformType + dc.ʒˍɒȎ(-570375801) + pushToken + dc.`ˑȑ̑Ǝ`(1842621934) + appId + dc.Ɍ_ǌȓ(-301198264)
    }

    /**
     * Uppercases only the first character: "pixel" becomes "Pixel", and null or empty input gives
     * "".
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }

    /**
     * Returns the UUID stored in shared preferences if there is one; otherwise it saves and
     * returns a new random one. A fresh UUID is generated and logged on every call, even when the
     * stored one wins. Without a CoreManager context, the fresh value is returned unsaved, so it
     * changes on each run.
     */
    private fun getUuidString(): String {
        val newUuid = UUID.randomUUID().toString()
        LogManager.instance.pushLog(dc.Ɍ_ǌȓ(-300094984) + newUuid)
        val context = CoreManager.instance.context ?: return newUuid

        val sharedPreferences = context.getSharedPreferences(dc._Ɣɓɏ(-1254205374), Context.MODE_PRIVATE)
        var uuid = sharedPreferences.getString(dc.`_͎̒__`(2096348787), "");
        uuid?.let {
            if (it.isNotEmpty()) {
                LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-177755983) + it)
                return it
            }
        }
        // apply writes asynchronously, but the value is returned straight away from memory.
        sharedPreferences.edit().putString(dc.`_͎̒__`(2096348787), newUuid).apply()

        LogManager.instance.pushLog("[getUuidString] updated an uuid : " + newUuid)

        return newUuid
    }

    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL

        // Avoids repeating the maker's name: manufacturer "acme" with model "Acme X1" gives "Acme
        // X1", while model "X1" gives "Acme X1" through the else branch.
        return if (model.lowercase(Locale.getDefault()).contains(manufacturer.lowercase(Locale.getDefault()))) {
            capitalize(model)
        } else capitalize(manufacturer) + " " + model
    }

    @Throws(UnsupportedEncodingException::class)
    private fun getCarrierName(context: Context): String {
        // The safe cast yields null if the service is not a TelephonyManager, and that case falls
        // back to "wifi", the same as an empty SIM operator name.
        val tm = context.getSystemService(dc.`ˑȑ̑Ǝ`(1842624598)) as? TelephonyManager
        val carrierName: String = tm?.simOperatorName ?: ""
        return if (carrierName.isEmpty()) {
            "wifi"
        } else {
            // Encoded so that the name can sit inside the parameter string; a space, for example,
            // becomes "+".
            URLEncoder.encode(carrierName, dc.Ɏɒƌɍ(1588657572))
        }
    }

    @Throws(SocketException::class)
    private fun getIpAddress(): String {
        var ret = ""
        val nis: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
        for (ni in Collections.list(nis)) {
            val ias: List<InetAddress> = Collections.list(ni.inetAddresses)
            for (ia in ias) {
                if (!ia.isLoopbackAddress && isIPv4Address(ia.hostAddress)) {
                    ret = ia.hostAddress
                }
            }
        }
        return ret
    }

    private fun isIPv4Address(input: String): Boolean {
        if (input.isEmpty()) {
            return false
        }
        return try {
            // hostAddress is always a literal address, so getByName parses it rather than
            // performing a lookup.
            InetAddress.getByName(input) is Inet4Address;
        } catch (e: UnknownHostException) {
            false
        }
    }

    @Suppress("DEPRECATION")
    private fun getMcc(context: Context): String {
        val tel = context.getSystemService(dc.`ˑȑ̑Ǝ`(1842624598)) as TelephonyManager
        if (ContextCompat.checkSelfPermission(context, dc.`ˑȑ̑Ǝ`(1842623406)) != PackageManager.PERMISSION_GRANTED) {
            return ""
        }

        val cellInfos = tel.allCellInfo
        for (cellInfo in cellInfos) {
            if (cellInfo is CellInfoGsm) {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    cellInfo.cellIdentity.mccString.toString()
                } else {
                    cellInfo.cellIdentity.mcc.toString()
                }
            }
        }
        return ""
    }

    @Suppress("DEPRECATION")
    private fun getMnc(context: Context): String {
        val tel = context.getSystemService(dc.`ˑȑ̑Ǝ`(1842624598)) as TelephonyManager
        val networkOperator: String? = tel.networkOperator

        return networkOperator?.let {
            // Treats everything after the first three characters of the operator code as the MNC
            // and parses it as a number, so leading zeros drop: "310026" gives "26".
            it.substring(3).toInt().toString()
        } ?: ""
    }
}
