// STAND-IN for the protection runtime's hidden-string class, which can't be had here (see README).
// It decodes nothing and holds no text: every string method returns Decoder.token(id), a stable token
// made from the id alone, the same for the same id in every method. The activity and touch hooks do nothing.
package com.lanririo;

import android.app.Activity;
import android.view.MotionEvent;

public final class dc {
    private dc() {
    }

    public static String _Ɣɓɏ(int id) {
        return Decoder.token(id);
    }

    public static String Ɍ_ǌȓ(int id) {
        return Decoder.token(id);
    }

    public static String ʍȍ͏͔(int id) {
        return Decoder.token(id);
    }

    public static String Ɏɒƌɍ(int id) {
        return Decoder.token(id);
    }

    public static String ȍɎˏ̏(int id) {
        return Decoder.token(id);
    }

    public static String ʒˍɒȎ(int id) {
        return Decoder.token(id);
    }

    public static String _͎̒__(int id) {
        return Decoder.token(id);
    }

    public static String ˑȑ̑Ǝ(int id) {
        return Decoder.token(id);
    }

    public static String ǌʑɔǎ(int id) {
        return Decoder.token(id);
    }

    public static String _̍_̓_(int id) {
        return Decoder.token(id);
    }

    public static String ˏ͔͑Ɏ(int id) {
        return Decoder.token(id);
    }

    public static String ǒɎɍɔ(int id) {
        return Decoder.token(id);
    }

    public static String ʒ_͏ƌ(int id) {
        return Decoder.token(id);
    }

    public static String ɒɏ̎ʌ(int id) {
        return Decoder.token(id);
    }

    public static String ɔɍǏʏ(int id) {
        return Decoder.token(id);
    }

    public static String ɒˎ͎͒(int id) {
        return Decoder.token(id);
    }

    public static String ǍƒǏʑ(int id) {
        return Decoder.token(id);
    }

    public static String _͍ǌ͎ƒ(int id) {
        return Decoder.token(id);
    }

    public static String ʑ_Ǐˎ(int id) {
        return Decoder.token(id);
    }

    public static String Ƒ̌ǎʓ(int id) {
        return Decoder.token(id);
    }

    public static String Ɍˍ̔ƌ(int id) {
        return Decoder.token(id);
    }

    public static String ǓɒƓɒ(int id) {
        return Decoder.token(id);
    }

    public static String Ǒˑȍɏ(int id) {
        return Decoder.token(id);
    }

    public static String _͑͏ǒ̏(int id) {
        return Decoder.token(id);
    }

    public static String _͑ˌȔˑ(int id) {
        return Decoder.token(id);
    }

    public static String _̔ɌɑȌ(int id) {
        return Decoder.token(id);
    }

    public static void ƎȍƎǍ(Activity activity) {
    }

    public static void ƎȍƎǍ(MotionEvent event) {
    }

    public static void Ǝ͒_ʒ_3(Activity activity) {
    }

    public static void Ǝ͒_ʒ_2(MotionEvent event) {
    }

    public static void ǒȓʔȍ(Activity activity) {
    }

    public static void ǒȓʔȍ(MotionEvent event) {
    }

}
