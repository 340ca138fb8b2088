/*
 * Holds UI and locale helpers for the auth screens: turning a language string into a Locale,
 * formatting the time zone and epoch-second times, loading strings in the SDK's language, going
 * full screen, lifting a layout above the soft keyboard, spinning a loading image and padding for
 * display cutouts. getLocalizedString relies on createLocale and on the language held by
 * CoreManager, so its output follows whatever language the core was set to. The rotation helpers
 * share state only through a view tag under ROTATION_TAG_KEY, so start and stop must target the
 * same ImageView.
 */
package com.valdaria.wmsdk.auth.base

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.push.base.LanguageCode
import com.lanririo.dc
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Tag key under which startRotateLoading stores its animator and stopRotateLoading looks it up
 * again.
 */
private const val ROTATION_TAG_KEY: Int = -1001

/**
 * Example: "KO" and "ko" match the same entry, while an unknown value such as "xx" gives a Locale
 * with LanguageCode.EN's language.
 */
fun createLocale(language: String): Locale {
    // 입력된 언어 문자열을 소문자로 변환 (대소문자 구분 없이 처리)
    val lang = language.lowercase()

    // LanguageCode 열거형을 순회하면서 일치하는 항목 찾기
    val code = LanguageCode.values().firstOrNull { it.defineLanguage == lang }

    // language 추출
    val langValue = code?.defineLanguage

    // langValue is the matched defineLanguage, so it can only be empty when an empty input matched
    // an entry whose defineLanguage is empty, and that case also falls back.
    return if (code == null || langValue.isNullOrEmpty()) {
        // 지원되는 언어 코드가 없을 경우, 영어(기본)로 설정
        Locale(LanguageCode.EN.language)
    } else {
        // code가 있고, defineLanguage 값이 비어 있지 않은 경우
        if (code.country.isEmpty()) {
            // country가 비어 있으면 언어 코드만 있는 Locale 객체 생성
            Locale(code.language)
        } else {
            // country가 비어 있지 않으면 국가와 함께 Locale 객체 생성
            Locale(code.language, code.country)
        }
    }
}

@SuppressLint("DefaultLocale")
fun getFormattedTimeZone(): String {
    val timeZone = TimeZone.getDefault()
    // rawOffset leaves out daylight saving, so the hour shown does not change across the year.
    val offset = timeZone.rawOffset
    // Integer division truncates toward zero: +5:30 (19,800,000 ms) gives 5 and -3:30 gives -3.
    val offsetHours = offset / (1000 * 60 * 60) // ms -> hours

    return String.format(dc.`_Ɣɓɏ`(-1254285774), offsetHours)
}

fun toDateString(timeInSeconds: Long): String {
    // Input is epoch seconds; multiplying by 1000 gives the milliseconds Date expects, and the
    // formatter uses the device's default time zone.
    val date = Date(timeInSeconds * 1000)
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) // 예제형식 -> 2025-10-23
    return sdf.format(date)
}

fun toTimeString(timeInSeconds: Long): String {
    val date = Date(timeInSeconds * 1000)
    // HH is the 24-hour clock, so 1 pm prints as 13:00.
    val sdf = SimpleDateFormat("HH:mm", Locale.getDefault()) // 예제형식 -> 12:12
    return sdf.format(date)
}

fun Context.getLocalizedString(id: Int): String {
    // The language comes from CoreManager rather than the device setting.
    val countryCode = CoreManager.getInstance().getLanguage()
    val locale = createLocale(countryCode)
    // Only this copy gets the new locale, so the app's own resources keep theirs.
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(locale)

    val localizedContext = createConfigurationContext(configuration)
    return localizedContext.getString(id)
}

/**
 * Callers must use the returned Context to get resources in the new locale.
 */
fun Context.setAppLocale(locale: Locale): Context {
    val resources: Resources = resources
    val configuration: Configuration = resources.configuration
    configuration.setLocale(locale)
    return createConfigurationContext(configuration)
}

fun getDp(dpValue: Int): Int {
    // Uses the system display density and truncates: 10 dp at density 2.625 gives 26 px.
    val density = Resources.getSystem().displayMetrics.density
    return (dpValue * density).toInt()
}

fun hideSystemUI(activity: Activity) {
    // Content is laid out behind the system bars, which are then hidden.
    WindowCompat.setDecorFitsSystemWindows(
        activity.window,
        false
    )
    WindowInsetsControllerCompat(activity.window, activity.window.decorView).apply {
        hide(WindowInsetsCompat.Type.systemBars())
        // Hidden bars come back only briefly when the user swipes from an edge.
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
    // Cutout layout modes exist only from API 28, so older devices skip this.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // 디스플레이 컷아웃 영역까지 화면 확장
        activity.window.attributes = activity.window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }
}

@SuppressLint("ClickableViewAccessibility")
fun observeKeyboardVisibility(rootParent: ViewGroup,  targetView: View, extraMargin: Int) {
    // Runs on every global layout pass, and each call to this function registers one more
    // listener.
    rootParent.viewTreeObserver.addOnGlobalLayoutListener {
        val rect = Rect()
        rootParent.getWindowVisibleDisplayFrame(rect)
        val screenHeight = rootParent.rootView.height
        // Height hidden below the visible frame; more than 15% of the root height counts as a
        // keyboard, so on a 2000 px root a 600 px gap passes the 300 px threshold.
        val keypadHeight = screenHeight - rect.bottom

        if (keypadHeight > screenHeight * 0.15) { // 키보드 표시 중
            val location = IntArray(2)
            targetView.getLocationOnScreen(location)
            val targetBottom = location[1] + targetView.height
            // Example: target bottom 1600 and frame bottom 1400, with extraMargin 8 at density 2,
            // give translationY -216; if overlap is not positive, translation stays as it was.
            val overlap = targetBottom - rect.bottom
            if (overlap > 0) {
                rootParent.translationY = -(overlap + getDp(extraMargin)).toFloat()
            }
        } else {
            rootParent.translationY = 0f // 키보드 숨김
        }
    }
}

fun ImageView.startRotateLoading(durationMs: Long = 1000L) {
    // 이미 실행 중이면 스킵
    if (getTag(ROTATION_TAG_KEY) is ObjectAnimator) return
    val animator = ObjectAnimator.ofFloat(this, dc.`ȍɎˏ̏`(-1670112427), 0f, 360f).apply {
        duration = durationMs
        // The animation repeats until stopRotateLoading cancels it.
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }
    animator.start()
    // Storing the animator lets stop find it and makes repeated starts return early.
    setTag(ROTATION_TAG_KEY, animator)
}

fun ImageView.stopRotateLoading() {
    (getTag(ROTATION_TAG_KEY) as? ObjectAnimator)?.let {
        it.cancel()
        // Cancel leaves the view at a partial angle, so rotation is reset to upright.
        this.rotation = 0f
    }
    // The tag is cleared even when no animator was found, so a later start always begins fresh.
    setTag(ROTATION_TAG_KEY, null)
}

fun View.applySafeAreaInsets() {
    // 디스플레이 컷아웃의 안전 영역만큼 패딩 적용
    setOnApplyWindowInsetsListener { _, insets ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val cutout = insets.displayCutout
            if (cutout != null) {
                setPadding(
                    cutout.safeInsetLeft,
                    cutout.safeInsetTop,
                    cutout.safeInsetRight,
                    cutout.safeInsetBottom
                )
            } else {
                setPadding(0, 0, 0, 0)
            }
        } else {
            setPadding(0, 0, 0, 0)
        }
        // The insets are returned unchanged.
        insets
    }
}

// The helpers above in the other call form (extension or plain) that callers also use; each
// hands over to the form above.
@JvmName("createLocaleOf")
fun String.createLocale(): Locale = createLocale(this)

@JvmName("toDateStringOf")
fun Long.toDateString(): String = toDateString(this)

@JvmName("toTimeStringOf")
fun Long.toTimeString(): String = toTimeString(this)

@JvmName("getLocalizedStringOf")
fun getLocalizedString(context: Context, id: Int): String = context.getLocalizedString(id)

@JvmName("setAppLocaleOf")
fun setAppLocale(context: Context, locale: Locale): Context = context.setAppLocale(locale)

@JvmName("hideSystemUIOf")
fun Activity.hideSystemUI() = hideSystemUI(this)

@JvmName("observeKeyboardVisibilityOf")
fun ViewGroup.observeKeyboardVisibility(targetView: View, extraMargin: Int) =
    observeKeyboardVisibility(this, targetView, extraMargin)

@JvmName("applySafeAreaInsetsOf")
fun applySafeAreaInsets(view: View) = view.applySafeAreaInsets()

/**
 * Result code shared by the auth flows: 0 is success, as checkPrepareCoreSdkAndAuthSdk and
 * WMSDKCore.ResultCode.Success report it.
 */
object Define {
    const val SDK_RESULT_SUCCESS: Int = 0
}
