/*
 * Bridges native game code to Android services: it rasterises single characters into a shared
 * 64×64 pixel buffer for the native font texture, maps the device locale to numeric language
 * codes, and polls the native sound routine on a background thread. Most other calls post a
 * numbered message to the Handler supplied through setMainHandler, which must be called before any
 * of them, since each dereferences that handler. The remaining int fields are flags that the
 * message handling and the native side set and poll through plain getters and setters.
 */
package com.evvolia.jp.s1945;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class Methods {
    public static final int MAX_FONT_SIZE = 64;
    public static final int MIN_FONT_SIZE = 2;
    /**
     * Static, so every construction replaces the context seen by all instances; getCountry and
     * getVersionCode read it.
     */
    public static Context m_context = null;
    /**
     * Holds one ARGB int per pixel of the 64×64 offscreen bitmap, 4096 entries, filled row by row
     * by renderFont.
     */
    public int[] bi = new int[(MAX_FONT_SIZE*MAX_FONT_SIZE)];
    /**
     * Stays null until setMainHandler runs; every method that posts a message dereferences it.
     */
    private Handler mainHandler;
    /**
     * Set to -1 after construction and when a result is consumed, and to -2 by alert_message while
     * a dialog is pending; any value of zero or more is a result waiting for getAlertResult.
     */
    public int alert_result;
    private int adFlag = 0;
    private int moveFlag = 0;
    private Paint paint = null;
    private Bitmap scratch = null;
    private Canvas offscreen = null;
    private int connect_googleplay = 0;
    private int result_googleplay = 0;
    private int move_end_flag = 0;
    private int stitial_end_flag = 0;
    private int reward_get_flag = 0;
    private int mIsPremiumItemCode = 0;
    private int mSignOutFlag = 0;
    /**
     * These four flags share three states: -1 after construction or setNboDataInitFlag, and 0 or 1
     * when set all at once or one by one.
     */
    private int get_nbo_ad_data = -1;
    private int get_nbo_mo_data = -1;
    private int get_nbo_bi_data = -1;
    private int get_nbo_re_data = -1;
    private int mPlayPass = 0;

    public Methods(Context context) {
        m_context = context;

        // Builds the bitmap, canvas and paint that renderFont draws with, so construction must
        // finish before any glyph is rendered.
        setOffscreenBitmap();

        alert_result = -1;

        PrintDebugString(android.os.Build.MODEL);
    }

    /**
     * Tries sizes 64, 62, … down to 4 and returns the first whose ascent plus descent, truncated,
     * fits within maxH; size 2 is never tried. Only the height is compared. The paint is left at
     * the last size tried, so callers set the size they want afterwards.
     */
    public static final int fontTestXY(String fontText, int maxW, int maxH, Paint fontPaint) {
        Paint.FontMetrics fm;
        for(int fontSize = MAX_FONT_SIZE; fontSize >MIN_FONT_SIZE ; fontSize-=2) {
            fontPaint.setTextSize(fontSize);
            fm = fontPaint.getFontMetrics();
            if(maxH >= (int)(Math.abs(fm.ascent) + fm.descent)) {
                return fontSize;
            }
        }
        // Reached when even size 4 is too tall for maxH, and gives 2*6 = 12.
        return MIN_FONT_SIZE*6;
    }

    public static final void PrintDebugString(final String msg) {
        Log.i("", msg);
    }

    public int GetLanguageDefault() {
        Locale locale = Locale.getDefault();
        // From API 24 the first entry of the user's locale list replaces the default locale; the
        // result is 0 for Japanese and 1 for every other language.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        }
        final String language = locale.getLanguage();
        return (language.equals("ja")?0:1);
    }

    public int GetLanguageM() {
        Locale locale = Locale.getDefault();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        }
        final String language = locale.getLanguage();
        final String country = locale.getCountry();
        // Always taken from Locale.getDefault(), even when the language came from the locale list,
        // and its string form carries the script, e.g. "zh_CN_#Hans", which the two checks below
        // search for.
        final String variant = Locale.getDefault().toString();
        if (language.equals("ja")) return 0;   // Japanese
        if (language.equals("ko")) return 2;   // Korea
        if (language.equals("zh")) {
            final boolean is_hans = variant.contains("Hans");
            final boolean is_hant = variant.contains("Hant");
            if(is_hans){
            	return 3; // Chinese (Simplified)
            }else
            if(is_hant){
                return 4; // Chinese (Traditional)
            }
            // With no script tag, only mainland China maps to Simplified; "zh_TW", "zh_HK" or an
            // empty country all fall through to 4.
            if(country.equals("CN")){
            	return 3; // Chinese (Simplified)
            }
            return 4; // Chinese (Traditional)
        }
        if (language.equals("de")) return 5; // German
        if (language.equals("it")) return 6; // Italian
        if (language.equals("es")) return 7; // Spanish
        if (language.equals("fr")) return 8; // French
        if (language.equals("in")) return 9; // Indonesian
        if (language.equals("pt")) return 10; // Portuguese
        if (language.equals("vi")) return 11; // Vietnamese
        if (language.equals("tr")) return 12; // Turkish
        if (language.equals("th")) return 13; // Thai
        if (language.equals("ru")) return 14; // Russian
        if (language.equals("hi")) return 15; // Hindi
        return 1;   // English
    }

    /**
     * Starts a thread that calls nativeSound roughly every 15 ms and ends once it returns a
     * nonzero value; an interrupt is only logged and the loop continues.
     */
    public void ThreadStart() {
        Thread mainThread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    final int result = MainJNILib.nativeSound();
                    if (result != 0) break;
                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mainThread.start();
    }

    public void alert_message(int alert) {
        // Marks a result as pending before the dialog is requested, so a poll in between sees -2
        // rather than an old result.
        alert_result = -2;
        mainHandler.sendMessage(mainHandler.obtainMessage(alert));
    }

    public void dispAgree(){
        mainHandler.sendMessage(mainHandler.obtainMessage(20));
    }

    public void dispHalfAd(){
        mainHandler.sendMessage(mainHandler.obtainMessage(5));
    }

    public void dispFullAd(){
        // Clears the end flag before requesting the full-screen ad, so getStitialFlag cannot
        // report an earlier ad's end; adFlag stays 1 until AdFullAdEnd.
        adFlag = 1;
        stitial_end_flag = 0;
        mainHandler.sendMessage(mainHandler.obtainMessage(6));
    }

    public void dispFullMove(){
        // The reward flag is cleared before the request so only a reward granted for this showing
        // is seen; moveFlag stays 1 until MoveFullAdEnd.
        reward_get_flag = 0;
        moveFlag = 1;
        mainHandler.sendMessage(mainHandler.obtainMessage(28));
    }

    public void jumpStore(){
        mainHandler.sendMessage(mainHandler.obtainMessage(8));
    }

    /**
     * Returns the current value but resets it to -1 only when it is a real result of zero or more,
     * so each result is delivered once while -1 and -2 can be read repeatedly.
     */
    public int getAlertResult() {
        int tmp = alert_result;
        if(alert_result >= 0) alert_result = -1;
        return tmp;
    }

    public String getLanguage(){
        return Locale.getDefault().toString();
    }

    public String getCountry(){
        // Uses the ISO country code of the registered mobile network, not the locale.
        TelephonyManager tm = (TelephonyManager)m_context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkCountryIso();
    }

    public int getVersionCode(){
        PackageManager packageManager = m_context.getPackageManager();
        int vCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(m_context.getPackageName(), 0);
            vCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves vCode at 0, which is what the caller receives.
            e.printStackTrace();
        }
        return vCode;
    }

    public static native void updateFontTexture(int[] pixels);

    /**
     * Redraws a single character from scratch each call, so the buffer only ever holds the latest
     * glyph.
     */
    public int renderFont(char ch) {
        final String mstr = String.valueOf(ch);

        // Clearing to black first removes the previous glyph; the text paint is white.
        offscreen.drawColor(Color.BLACK);
        // Drawing at y = -ascent puts the top of the tallest glyphs at row 0; anything past 64
        // pixels wide or tall is clipped.
        offscreen.drawText(mstr, 0, -paint.getFontMetrics().ascent, paint);
        // Stride 64 matches the bitmap width, so pixel (x, y) lands at bi[y*64 + x].
        scratch.getPixels(bi, 0, MAX_FONT_SIZE, 0, 0, MAX_FONT_SIZE,MAX_FONT_SIZE);

        updateFontTexture(bi);
        // The advance width, truncated to whole pixels, lets the caller space the next character
        // independently of the glyph image.
        return (int) paint.measureText(mstr);
    }
    public void setNboDataAll0(){
        get_nbo_ad_data = 0;
        get_nbo_mo_data = 0;
        get_nbo_bi_data = 0;
        get_nbo_re_data = 0;
    }
    public void setNboDataAll1(){
        get_nbo_ad_data = 1;
        get_nbo_mo_data = 1;
        get_nbo_bi_data = 1;
        get_nbo_re_data = 1;
    }
    public void setNboDataInitFlag(){
        get_nbo_ad_data = -1;
        get_nbo_mo_data = -1;
        get_nbo_bi_data = -1;
        get_nbo_re_data = -1;
    }
    public void setOffscreenBitmap() {
        scratch = Bitmap.createBitmap(MAX_FONT_SIZE,MAX_FONT_SIZE, Bitmap.Config.ARGB_8888);
        offscreen = new Canvas();
        offscreen.setBitmap(scratch);

        /* Initialize paint objects. */
        paint = new Paint();
        paint.setAntiAlias(true);

        // The size limit is 64*5/8 = 40 pixels, leaving spare rows in the 64-pixel cell for glyphs
        // that reach beyond ascent or descent.
        final int txtSize = fontTestXY("\uff47\uff4a\uff4cgjl\u212b\uff3f\u300c\u300d", MAX_FONT_SIZE*5/8, MAX_FONT_SIZE*5/8, paint);
        paint.setTextSize(txtSize);
        paint.setColor(Color.WHITE);
    }

    public void openLeaderBoard(int music){
        // The music value travels in arg1 with arg2 unused; postHighScore below uses arg1 and arg2
        // for the music value and the score.
        mainHandler.sendMessage(mainHandler.obtainMessage(0,music,0));
    }

    public void openAchievement(){
        mainHandler.sendMessage(mainHandler.obtainMessage(2));
    }

    public void unlockAchievement(int ach){
        mainHandler.sendMessage(mainHandler.obtainMessage(3,ach,0));
    }

    public void postHighScore(int music,int score){
        mainHandler.sendMessage(mainHandler.obtainMessage(1, music, score));
    }

    public void signGooglePlay(int s){
        result_googleplay = 0;
        // Message numbers are derived from the argument: s = 0 posts 13 and s = 1 posts 12. The
        // previous result is cleared first so a poll does not read an earlier outcome.
        mainHandler.sendMessage(mainHandler.obtainMessage(13-s));
    }

    public void AdFullAdEnd(){
        adFlag = 0;
    }

    public void MoveFullAdEnd(){
        moveFlag = 0;
    }

    /**
     * Returns 1 from dispFullAd until AdFullAdEnd clears it, so callers can poll whether the ad is
     * still showing.
     */
    public int getAdFullAdEnd(){
        return adFlag;
    }

    public int getMoveFullAdEnd(){
        return moveFlag;
    }

    public int isConnectGooglePlay(){
        return  connect_googleplay;
    }

    public int getResultSignGooglePlay(){
        return  result_googleplay;
    }

    public int getMoveFlag(){
        return move_end_flag;
    }

    public int getStitialFlag(){
        return stitial_end_flag;
    }

    public int getRewardGetFlag(){
        return reward_get_flag;
    }

    public int getNboAdData_Flag(){
        return get_nbo_ad_data;
    }

    public int getNboMoData_Flag(){
        return get_nbo_mo_data;
    }

    public int getNboBiData_Flag(){
        return get_nbo_bi_data;
    }

    public int getNboReData_Flag(){
        return get_nbo_re_data;
    }

    public int getPlayPass(){
        return  mPlayPass;
    }

    public void setConnectGooglePlay(int f){
        connect_googleplay = f;
    }

    public void setResultSignGooglePlay(int f){
        result_googleplay = f;
    }

    public void setMainHandler(Handler handler){
        mainHandler = handler;
    }

    public void setMoveFlag(int f){
        move_end_flag = f;
    }

    public void setStitialFlag(int f){
        stitial_end_flag = f;
    }

    public void setRewardGetFlag(int f){
        reward_get_flag = f;
    }

    public void setNboAdData_Flag(int f){
        get_nbo_ad_data = f;
    }

    public void setNboMoData_Flag(int f){
        get_nbo_mo_data = f;
    }

    public void setNboBiData_Flag(int f){
        get_nbo_bi_data = f;
    }

    public void setNboReData_Flag(int f){
        get_nbo_re_data = f;
    }

    public void setPlayPass(int f){
        mPlayPass = f;
    }

    public void goFinish(){
        mainHandler.sendMessage(mainHandler.obtainMessage(26));
    }

    public void goGoogleEvvolia(){
        mainHandler.sendMessage(mainHandler.obtainMessage(21));
    }

    public void goMarketApp(int appID){
        mainHandler.sendMessage(mainHandler.obtainMessage(22, appID, 0));
    }

    public void openUrl(String url){
        // The URL string travels as the message object rather than in an int argument; goOpenUrl
        // instead passes an int in arg1.
        mainHandler.sendMessage(mainHandler.obtainMessage(23, url));
    }

    public void goOpenUrl(int url){
        mainHandler.sendMessage(mainHandler.obtainMessage(27, url, 0));
    }

    public void doCharge(int code){
        mainHandler.sendMessage(mainHandler.obtainMessage(24, code, 0));
    }

    public void goShare(){
        mainHandler.sendMessage(mainHandler.obtainMessage(25));
    }

    public int getSignOutFlag(){
        return mSignOutFlag;
    }

    public void setSignOutFlag(int flag){
        mSignOutFlag = flag;
    }

    public void initNbo(){
        mainHandler.sendMessage(mainHandler.obtainMessage(30));
    }

    public void setLoadMove(){
        mainHandler.sendMessage(mainHandler.obtainMessage(29));
    }

    public int getIsPremiumItemCodeUser(){
        return mIsPremiumItemCode;
    }

    public void initIsPremiumItemCodeUser(){
        mIsPremiumItemCode = 0;
    }

    public void setIsPremiumItemCodeUser(int setCode){
        mIsPremiumItemCode = setCode;
    }

    public Bundle saveState(Bundle map) {
        return map;
    }

    public void restoreState(Bundle savedInstanceState) {
    }

}
