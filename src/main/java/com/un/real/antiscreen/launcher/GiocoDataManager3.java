/*
 * Keeps the launcher's catalogue of games, grouped into packs, in the default SharedPreferences as
 * one JSON string, along with grid and label settings and a screen-sized background image in the
 * app's external pictures directory. initData builds the built-in packs into the static
 * DEFAULT_PACKS and must run before getAllPackGiocos or the sync, since both walk that list. Once
 * per app version, initData either seeds storage with the defaults or merges them into the saved
 * packs by id. Each read rebuilds the packs from JSON, puts default games the user lacks at the
 * front and applies remote hidden ids. Changes reach a single registered listener as a key string:
 * stored values arrive through the preference listener, and the background file arrives through a
 * Handler message.
 */
package com.un.real.antiscreen.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.un.real.antiscreen.R;
import com.welsarex.zen.framework.utils.BitmapUtils;
import com.welsarex.zen.framework.utils.IOUtils;
import com.welsarex.zen.framework.utils.YHUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class GiocoDataManager3 {
    public static final String TAG = "GiocoDataManager3";

    /**
     * Shown whenever no saved background file exists or the saved file cannot be decoded.
     */
    public static final int DEFAULT_MAIN_BG_RES = R.drawable.wood3;

    /**
     * A file name, not a preference key, but it is also sent to the listener as the change key
     * whenever the background file is written or deleted.
     */
    public static final String PREF_KEY_BACKGROUND_FILE_NAME = "background.jpg";
    public static final String PREF_KEY_PACK_NAME = "pref_key_pack_name_new";
    /**
     * Holds the JSON array of packs, each an array of game objects, as written by
     * saveAllPackGiocos.
     */
    public static final String PREF_KEY_ALL_PACKS = "pref_key_all_packs_new";
    public static final String PREF_KEY_SPAN_COUNT = "pref_key_span_count";
    public static final String PREF_KEY_GIOCO_NAME_VISIBLE = "pref_key_gioco_name_visible";

    // 解锁有效期，与以秒计的 unlockTime 比较
    public static final long DEFAULT_EXPIRY_MILLIS = 864000L;

    /**
     * Stores the current time in whole seconds, truncated, so it compares directly with the
     * seconds-based expiry window in isUnlockExpiry.
     */
    public static void setUnlockTime(GiocoObject giocoObject) {
        giocoObject.unlockTime = System.currentTimeMillis() / 1000;
    }

    /**
     * An unlockTime of 0 counts as never unlocked and therefore expired. Otherwise the unlock
     * lapses once more than 864000 seconds, ten days, have passed: a game unlocked at 1,000,000 s
     * still holds at 1,864,000 and lapses at 1,864,001.
     */
    public static boolean isUnlockExpiry(GiocoObject giocoObject) {
        return giocoObject.unlockTime == 0 || System.currentTimeMillis() / 1000 - giocoObject.unlockTime > DEFAULT_EXPIRY_MILLIS;
    }

    /**
     * Set once per instance, but getInstance builds a new instance when a different Context is
     * passed, so this field and the state below start over each time that happens.
     */
    private Context mContext;
    private SharedPreferences mSharedPreferences;

    /**
     * Null until syncNewDefaultPacksToUserPacks runs on this instance; after that it holds the
     * default games that became unlocked during that sync.
     */
    private ArrayList<GiocoObject> currVersionUnlockGiocos;

    private static GiocoDataManager3 instance;

    /**
     * The guard is per instance, so a fresh instance from getInstance rebuilds the static
     * DEFAULT_PACKS with new objects.
     */
    private boolean init = false;

    /**
     * Null until initData runs; getAllPackGiocos with saved data and the sync both iterate it.
     */
    public static ArrayList<ArrayList<GiocoObject>> DEFAULT_PACKS;

    /**
     * Builds the two default packs in display order. Each game's numeric id is the key used to
     * match it against saved data, so ids must stay unique across both packs: the id maps below
     * are SparseArrays, and a repeated id would overwrite the earlier entry.
     */
    public void initData() {
        if (init) return;
        ArrayList<GiocoObject> pack1 = new ArrayList<>();

        pack1.add(new GiocoObject(1, "1_CUBETTI", "木制立方体", "cubetti", false, false));
        pack1.add(new GiocoObject(10011, "Q11_PISELLO", "剥豌豆", "pisello", false, false));
        pack1.add(new GiocoObject(31, "31_ZIPPER", "拉链", "zipper", false, false));
        pack1.add(new GiocoObject(10015, "Q15_FIDGETCUBE", "减压魔方", "fidgetcube", false, false));
        pack1.add(new GiocoObject(10007, "Q7_MONETE", "硬币", "monete", false, false));
        pack1.add(new GiocoObject(10002, "Q2_MARGHERITA", "太阳菊", "margherita", false, false));
        pack1.add(new GiocoObject(17, "17_PUFFER", "普夫球", "puffer", false, false));
        pack1.add(new GiocoObject(10013, "Q13_SACCOBOXE", "打沙包", "saccoboxe", false, false));
        pack1.add(new GiocoObject(10030, "Q30_HAIRCUT", "剪头发", "haircut", false, false));
        pack1.add(new GiocoObject(49, "49_NAILHAMMER", "锤子钉子", "nailhammer", false, false));
        pack1.add(new GiocoObject(47, "47_SLIME", "史莱姆", "slime", false, false));
        pack1.add(new GiocoObject(10033, "Q33_KINETICSAND", "太空沙", "kineticsand", false, false));
        pack1.add(new GiocoObject(10034, "Q34_PADELLA", "煎蛋", "padella", false, false));
        pack1.add(new GiocoObject(70, "70_SEGA", "锯木头", "sega", false, false));
        pack1.add(new GiocoObject(10035, "Q35_TYPEWRITER", "打字机", "typewriter", false, false));
        pack1.add(new GiocoObject(72, "72_CAVETTI", "音响接口", "cavetti", false, false));
        pack1.add(new GiocoObject(10032, "Q32_SOAPCUTTING", "切肥皂", "soapcut", false, false));
        pack1.add(new GiocoObject(41, "41_TOOTHPASTE", "挤牙膏", "toothpaste", false, false));
        pack1.add(new GiocoObject(55, "55_JELLYCUBE", "果冻立方体", "jellycube", false, false));
        pack1.add(new GiocoObject(35, "35_CAROTA", "切萝卜", "carota", false, false));
        pack1.add(new GiocoObject(80, "80_PINATA", "皮纳塔", "pinata", false, true));
        pack1.add(new GiocoObject(9, "9_GEARS", "齿轮", "ingranaggi", false, false));
        pack1.add(new GiocoObject(20, "20_FRECCETTE", "飞镖", "freccette", false, false));
        pack1.add(new GiocoObject(27, "27_STRETCHBALL", "弹力表情球", "stretchball", false, false));
        pack1.add(new GiocoObject(23, "23_BUBBLEWRAP", "挤气泡", "bubblewrap", false, false));
        pack1.add(new GiocoObject(10005, "Q5_BOLLE", "泡泡", "bolla", false, false));
        pack1.add(new GiocoObject(54, "54_GLASSBREAKER", "打碎玻璃", "glassbreaker", false, false));
        pack1.add(new GiocoObject(58, "58_PANNOCCHIA", "剥玉米", "pannocchia", false, false));
        pack1.add(new GiocoObject(4, "4_PALLE", "空心铁球", "palline", false, false));
        pack1.add(new GiocoObject(57, "57_STONESKIMMING", "打水漂", "stoneskimming", false, false));
        pack1.add(new GiocoObject(53, "53_TRITAVERDURE", "切片机", "tritaverdure", false, false));
        pack1.add(new GiocoObject(56, "56_GAS", "擦煤气灶", "gas", false, false));
        pack1.add(new GiocoObject(73, "73_PIGGYBANK", "存钱罐", "piggybank", false, false));
        pack1.add(new GiocoObject(50, "50_BARBA", "刮胡子", "barba", false, false));
        pack1.add(new GiocoObject(88, "88_RULLOPITTURA", "刷墙漆", "rullopittura", false, false));
        pack1.add(new GiocoObject(87, "87_SIMPLEDIMPLE", "儿童泡泡板", "simpledimple", false, false));
        pack1.add(new GiocoObject(69, "69_MOUSE", "鼠标", "mouse", false, false));
        pack1.add(new GiocoObject(10012, "Q12_CESTINISMO", "纸杯兵乓球", "cestinismo", false, false));
        pack1.add(new GiocoObject(95, "95_FLOORWASH", "拖地", "floorwash", false, false));
        pack1.add(new GiocoObject(10046, "Q46_SPARALATTINE", "打木罐", "sparalattine", false, false));
        pack1.add(new GiocoObject(75, "75_BIGLIE", "玻璃珠", "biglie", false, false));
        pack1.add(new GiocoObject(65, "65_NAILPAINT", "涂指甲", "nailpaint", false, true));
        pack1.add(new GiocoObject(10017, "Q17_DADI", "掷骰子", "dadi", false, false));
        pack1.add(new GiocoObject(2, "2_BOTTONE", "开关", "bottoni", false, false));
        pack1.add(new GiocoObject(33, "33_MATITA", "削铅笔机", "matita", false, false));
        pack1.add(new GiocoObject(16, "16_SPINNER", "旋转陀螺", "spinner", false, false));
        pack1.add(new GiocoObject(96, "96_SPARK", "火花", "spark", false, false));
        pack1.add(new GiocoObject(10042, "Q42_GEMME", "宝石", "gemme", false, false));
        pack1.add(new GiocoObject(78, "78_POPIT", "硅胶泡泡盘", "popit", false, false));
        pack1.add(new GiocoObject(100, "100_WINDOWWASHER", "窗户清洁", "windowwasher", false, false));
        pack1.add(new GiocoObject(10038, "Q38_PELLICOLA", "手机撕膜", "pellicola", false, false));
        pack1.add(new GiocoObject(99, "99_PRALINE", "果仁巧克力", "praline", false, false));
        pack1.add(new GiocoObject(93, "93_MORTAIO", "杵臼", "mortaio", false, false));
        pack1.add(new GiocoObject(77, "77_SNOWBLOWER", "清雪机", "snowblower", false, false));
        pack1.add(new GiocoObject(97, "97_PAPERSHRED", "碎纸机", "papershred", false, false));
        pack1.add(new GiocoObject(81, "81_PRESSUREWASHING", "水枪清洗", "pressurewashing", false, false));
        pack1.add(new GiocoObject(82, "82_CACCIAVITI", "拧螺丝", "cacciavite", false, false));
        pack1.add(new GiocoObject(10043, "Q43_CALCIO", "足球场", "calcio", false, false));
        pack1.add(new GiocoObject(74, "74_MATITECOLORATE", "铅笔排序", "matitecolorate", false, false));
        pack1.add(new GiocoObject(89, "89_ASPIRAPOLVERE", "吸尘器", "aspirapolvere", false, false));
        pack1.add(new GiocoObject(91, "91_DALGONA", "抠糖饼", "dalgona", false, true));
        pack1.add(new GiocoObject(64, "64_FIRE", "烧羊皮纸", "fire", false, false));
        pack1.add(new GiocoObject(79, "79_BOWLING", "保龄球", "bowling", false, false));
        pack1.add(new GiocoObject(10, "10_VETRO", "玻璃除雾", "vetro", false, false));
        pack1.add(new GiocoObject(10021, "Q21_TASTIERA", "键盘", "keyboard", false, false));
        pack1.add(new GiocoObject(43, "43_PENCLICK", "自动铅笔", "penclick", false, false));
        pack1.add(new GiocoObject(10016, "Q16_BALLOONS", "打气球", "balloons", false, false));
        pack1.add(new GiocoObject(10036, "Q36_MATTONI", "砌砖头", "mattoni", false, false));
        pack1.add(new GiocoObject(11, "11_BILANCIA", "计重秤", "bilancia", false, false));
        pack1.add(new GiocoObject(24, "24_STRESSBALL", "压力球", "stressball", false, false));
        pack1.add(new GiocoObject(71, "71_PELUCHE", "泰迪熊", "peluche", false, false));
        pack1.add(new GiocoObject(6, "6_LAVAGNA", "粉笔和黑板", "lavagna", false, false));
        pack1.add(new GiocoObject(48, "48_SQUISHYBALL", "网软球", "squishyball", false, false));
        pack1.add(new GiocoObject(44, "44_POOLTABLE", "桌球", "pooltable", false, true));
        pack1.add(new GiocoObject(10027, "Q27_FIREPLACE", "烧烤", "fireplace", false, false));
        pack1.add(new GiocoObject(10024, "Q24_PINGPONG", "乒乓球", "pingpong", false, true));
        pack1.add(new GiocoObject(36, "36_TAGLIAERBA", "除草机", "lawnmower", false, false));
        pack1.add(new GiocoObject(10014, "Q14_MIRRORPAINT", "镜像画画", "mirroraint", false, false));
        pack1.add(new GiocoObject(10018, "Q18_MINIGOLF", "迷你高尔夫", "minigolf", false, false));
        pack1.add(new GiocoObject(5, "5_PELO", "绒毛", "pelo", false, false));
        pack1.add(new GiocoObject(38, "38_SEQUIN", "珠片", "sequin", false, false));
        pack1.add(new GiocoObject(40, "40_ROMPITRATTA", "断路器", "rompitratta", false, false));
        pack1.add(new GiocoObject(42, "42_PINO", "圣诞树", "pino", false, false));
        pack1.add(new GiocoObject(10026, "Q26_MEMORY", "记忆配对", "memory", false, false));
        pack1.add(new GiocoObject(34, "34_PINBALL", "弹球", "pinball", false, false));
        pack1.add(new GiocoObject(10025, "Q25_CALAMITA", "正负磁铁", "calamita", false, false));
        pack1.add(new GiocoObject(10029, "Q29_STACCIONATA", "栏栅刷漆", "staccionata", false, false));
        pack1.add(new GiocoObject(581, "58_SOLITAIRE", "纸牌", "solitaire", false, false));

        ArrayList<GiocoObject> pack2 = new ArrayList<>();

        pack2.add(new GiocoObject(32, "32_SOUNDMAKER", "自然声音", "soundmaker", false, false));
        pack2.add(new GiocoObject(10009, "Q9_ZEN", "沙滩", "zen", false, false));
        pack2.add(new GiocoObject(12, "12_NEWTON", "牛顿钟", "newton", false, false));
        pack2.add(new GiocoObject(14, "14_PENDOLO", "催眠表", "pendolo", false, false));
        pack2.add(new GiocoObject(22, "22_SINGINGBOWL", "禅钵", "singingbowl", false, false));
        pack2.add(new GiocoObject(59, "59_STILOGRAFICA", "钢笔", "stilografica", false, false));
        pack2.add(new GiocoObject(3, "3_NINFEE", "睡莲", "ninfee", false, false));
        pack2.add(new GiocoObject(63, "63_TELA", "液体画", "tela", false, false));
        pack2.add(new GiocoObject(92, "92_BENTO", "便当", "bento", false, false));
        pack2.add(new GiocoObject(10001, "Q1_XILOFONO", "木琴", "xilofono", false, false));
        pack2.add(new GiocoObject(7, "7_BAMBOO", "竹铃", "bamboo", false, false));
        pack2.add(new GiocoObject(62, "62_HEARTBREAKER", "心碎", "heartbreaker", false, false));
        pack2.add(new GiocoObject(10020, "Q20_STELLE", "仰望星空", "stelle", false, false));
        pack2.add(new GiocoObject(29, "29_KALEIDO", "万花筒", "kaleido", false, false));
        pack2.add(new GiocoObject(10022, "Q22_RUBIK", "魔方", "rubik", false, false));
        pack2.add(new GiocoObject(10041, "Q41_SOUNDFIREFLIES", "和声花", "soundfireflies", false, false));
        pack2.add(new GiocoObject(10044, "Q44_BATTERIA", "架子鼓", "batteria", false, true));
        pack2.add(new GiocoObject(68, "68_FIAMMIFERI", "火柴", "fiammifero", false, false));
        pack2.add(new GiocoObject(60, "60_MERCURIO", "水银", "mercurio", false, false));
        pack2.add(new GiocoObject(67, "67_TELEFONO", "老式电话", "telefono", false, false));
        pack2.add(new GiocoObject(94, "94_CAKE", "蛋糕设计", "cake", false, false));
        pack2.add(new GiocoObject(25, "25_MAGICBALL", "魔球", "magicball", false, true));
        pack2.add(new GiocoObject(39, "39_SASSIZEN", "拖石头", "sassizen", false, false));
        pack2.add(new GiocoObject(10045, "Q45_SEAVIEW", "海景", "seaview", false, false));
        pack2.add(new GiocoObject(86, "86_GOLDENDUST", "金子尘埃", "goldendust", false, false));
        pack2.add(new GiocoObject(26, "26_SYNTH", "声乐合成器", "synth", false, false));
        pack2.add(new GiocoObject(98, "98_TEAHOUSE", "日式茶屋", "teahouse", false, false));
        pack2.add(new GiocoObject(10047, "Q47_ALCHEMY", "炼金实验室", "alchemy", false, true));
        pack2.add(new GiocoObject(76, "76_BISCOTTINATALE", "饼干礼盒", "biscottinatale", false, false));
        pack2.add(new GiocoObject(8, "8_QUINDICI", "15华容道", "quindici", false, false));
        pack2.add(new GiocoObject(37, "37_SMOOTHINK", "柔滑墨水", "smoothink", false, false));
        pack2.add(new GiocoObject(30, "30_POTTERY", "陶艺", "pottery", false, false));
        pack2.add(new GiocoObject(18, "18_BICCHIERE", "冰饮料", "bicchiere", false, false));
        pack2.add(new GiocoObject(45, "45_MUSICPAD", "打击垫", "musicpad", false, true));
        pack2.add(new GiocoObject(13, "13_MANDALA", "曼陀罗", "mandala", false, false));
        pack2.add(new GiocoObject(84, "84_PIZZA", "做披萨", "pizza", false, false));
        pack2.add(new GiocoObject(10010, "Q10_LAVALAMP", "熔岩灯", "lavalamp", false, false));
        pack2.add(new GiocoObject(10023, "Q23_VASCADABAGNO", "小黄鸭", "vascadabagno", false, false));
        pack2.add(new GiocoObject(10028, "Q28_PIANOFORTE", "钢琴", "pianoforte", false, false));
        pack2.add(new GiocoObject(28, "28_LOVELETTER", "爱的信封", "loveletter", false, false));
        pack2.add(new GiocoObject(61, "61_FIREWORKS", "烟花", "fireworks", false, false));
        pack2.add(new GiocoObject(52, "52_HANOI", "汉诺塔", "hanoi", false, false));
        pack2.add(new GiocoObject(90, "90_COLORWHEEL", "色轮", "colorwheel", false, false));
        pack2.add(new GiocoObject(19, "19_ACQUARIO", "鱼缸", "acquario", false, false));
        pack2.add(new GiocoObject(66, "66_CARILLON", "手摇八音盒", "carillon", false, false));
        pack2.add(new GiocoObject(10006, "Q6_TRIS", "三连棋", "tris", false, false));
        pack2.add(new GiocoObject(10019, "Q19_PUZZLE", "拼图", "puzzle", false, false));
        pack2.add(new GiocoObject(10031, "Q31_KOTO", "古筝", "koto", false, false));
        pack2.add(new GiocoObject(21, "21_LABIRINTO", "迷宫", "labirinto", false, true));
        pack2.add(new GiocoObject(10003, "Q3_TANGRAM", "七巧板", "tangram", false, false));
        pack2.add(new GiocoObject(10008, "Q8_SFERANEVE", "圣诞礼物", "sferaneve", false, false));
        pack2.add(new GiocoObject(10037, "Q37_KALIMBA", "卡林巴", "kalimba", false, false));
        pack2.add(new GiocoObject(51, "51_SKETCH", "素描", "sketch", false, false));
        pack2.add(new GiocoObject(10039, "Q39_PLASMABALL", "等离子球", "plasmaball", false, false));
        pack2.add(new GiocoObject(10040, "Q40_COLORINGBOOK", "涂色书", "coloringbook", false, false));
        pack2.add(new GiocoObject(85, "85_GARDEN", "花草园", "garden", false, false));
        pack2.add(new GiocoObject(83, "83_TUSCANY", "窗外时间", "tuscany", false, false));
        pack2.add(new GiocoObject(102, "102_SANTAHOUSE", "圣诞屋", "santahouse", false, false));


        // The static list is replaced on each build, and getAllPackGiocos can hand these same
        // objects to callers, so flags set on them later are seen by every holder.
        DEFAULT_PACKS = new ArrayList<>();
        DEFAULT_PACKS.add(pack1);
        DEFAULT_PACKS.add(pack2);
        init = true;
        // 每个版本同步一次新的默认套装到用户已保存的套装中
        String prefKeyName = "syncNewDefaultPacksToUserPacks" + YHUtils.getAppVersionName(mContext);
        // commit writes synchronously, so the seeded or merged packs are stored before the flag is
        // read again.
        boolean synced = mSharedPreferences.getBoolean(prefKeyName, false);
        if (!synced) {
            String giocoPacksString = mSharedPreferences.getString(PREF_KEY_ALL_PACKS, null);
            // When no packs were ever saved, the defaults are written as they are. Otherwise they
            // are merged, so the user's order and state are kept.
            if (giocoPacksString != null) {
                syncNewDefaultPacksToUserPacks();
            } else {
                saveAllPackGiocos(DEFAULT_PACKS);
            }
            // The done flag is written only after the pack write, so if the process dies in
            // between, the sync runs again on the next start.
            mSharedPreferences.edit().putBoolean(prefKeyName, true).commit();
        }

    }

    private GiocoDataManager3(Context context) {
        mContext = context;
        // Uses the app's default preferences file, so the preference listener below also sees keys
        // written by any other code that uses that file.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Not synchronized. The cached instance is swapped whenever a Context other than the stored
     * one arrives, such as a second Activity. The new instance starts without the listener, the
     * init flag or currVersionUnlockGiocos.
     */
    public static GiocoDataManager3 getInstance(Context context) {
        if (instance == null) {
            instance = new GiocoDataManager3(context);
        } else {
            if (instance.mContext != context) {
                instance = new GiocoDataManager3(context);
            }
        }
        return instance;
    }

    private OnDataChangeListener mOnDataChangeListener;

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that creates the
     * manager, and background-change messages are delivered on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mOnDataChangeListener != null) {
                mOnDataChangeListener.onDataChange((String) msg.obj);
            }
        }
    };

    /**
     * Only one listener is held, and registering again replaces it. The preference listener object
     * lives in a field, which keeps a strong reference for as long as this manager exists; this
     * matters because SharedPreferences holds its listeners only weakly.
     */
    public void registerOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
        mSharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    /**
     * Clears the listener first, so a message already queued on mHandler is dropped rather than
     * delivered.
     */
    public void unregisterOnDataChangeListener() {
        mOnDataChangeListener = null;
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    /**
     * Forwards every changed preference key, so pack, span count and name visibility writes made
     * through this manager all reach the listener.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (mOnDataChangeListener != null) {
                mOnDataChangeListener.onDataChange(key);
            }
        }
    };

    public interface OnDataChangeListener {
        void onDataChange(String key);
    }

    // 同步新的默认套装到用户已保存的套装中
    public void syncNewDefaultPacksToUserPacks() {
        // Reads the saved packs through getAllPackGiocos(null), which already puts default games
        // missing from them at the front. It then refreshes name, title, icon and lock state on
        // each saved game whose id still exists among the defaults, leaves games with other ids
        // untouched, and saves the whole result back.
        Log.e(TAG, "syncNewDefaultPacksToUserPacks: ");

        ArrayList<ArrayList<GiocoObject>> userPackGiocos = getAllPackGiocos(null);

        // Reset on each sync, so the list holds only changes found in this run.
        currVersionUnlockGiocos = new ArrayList<>();


        // Maps each default id to its default game, so each saved game needs a single lookup
        // instead of a scan of both packs.
        SparseArray<GiocoObject> DEFGiocoArray = new SparseArray<>();
        for (int i = 0; i < DEFAULT_PACKS.size(); i++) {
            ArrayList<GiocoObject> packList = DEFAULT_PACKS.get(i);
            for (int j = 0; j < packList.size(); j++) {
                GiocoObject giocoObject = packList.get(j);
                DEFGiocoArray.put(giocoObject.id, giocoObject);
            }
        }
        for (int i = 0; i < userPackGiocos.size(); i++) {
            ArrayList<GiocoObject> packList = userPackGiocos.get(i);
            for (int j = 0; j < packList.size(); j++) {
                GiocoObject giocoObject = packList.get(j);

                GiocoObject obj = DEFGiocoArray.get(giocoObject.id, null);
                if (obj != null) {
                    // 仅修改需要修改的属性
                    giocoObject.name = obj.name;
                    giocoObject.title = obj.title;
                    giocoObject.icon = obj.icon;
                    // Only a change from locked to unlocked is recorded, for example a game saved
                    // locked whose default is now unlocked. A default that became locked is
                    // applied but not listed. Games just placed at the front as new are the
                    // default objects themselves, so they never differ here.
                    if (giocoObject.isLock != obj.isLock) {
                        if (!obj.isLock) {
                            currVersionUnlockGiocos.add(obj);
                        }
                    }
                    giocoObject.isLock = obj.isLock;
                }

            }
        }

        // Writes the whole structure, including the games placed at the front, so later reads find
        // those ids and do not add them to the front again.
        saveAllPackGiocos(userPackGiocos);
    }



    public void setSpanCount(int val) {
        // commit blocks until the write finishes, and the preference listener then reports
        // PREF_KEY_SPAN_COUNT.
        mSharedPreferences.edit().putInt(PREF_KEY_SPAN_COUNT, val).commit();
    }

    public int getSpanCount() {
        // Defaults to 2 when no value has been stored.
        return mSharedPreferences.getInt(PREF_KEY_SPAN_COUNT, 2);
    }

    public void setGiocoNameVisible(boolean visible) {
        mSharedPreferences.edit().putBoolean(PREF_KEY_GIOCO_NAME_VISIBLE, visible).commit();
    }

    public boolean isGiocoNameVisible() {
        // Names are hidden until a value is stored.
        return mSharedPreferences.getBoolean(PREF_KEY_GIOCO_NAME_VISIBLE, false);
    }

    /**
     * Returns null when external storage is not writable. Otherwise it decodes the saved
     * background file and falls back to DEFAULT_MAIN_BG_RES when the file is absent or cannot be
     * decoded.
     */
    public Drawable loadBackgroundDrawable() {

        Drawable drawable = null;
        if (IOUtils.isExternalStorageWritable()) {
            File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Creates the pictures directory on first use; the call simply returns false when the
            // directory already exists.
            dir.mkdirs();
            File file = new File(dir, PREF_KEY_BACKGROUND_FILE_NAME);
            Bitmap bitmap = BitmapUtils.loadImageFromFile(file.getAbsolutePath());
            if (bitmap != null) {
                drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            } else {
                drawable = mContext.getResources().getDrawable(GiocoDataManager3.DEFAULT_MAIN_BG_RES);
            }
        }
        return drawable;
    }

    /**
     * Loads the image at path, turns it upright by its EXIF tag, scales it to cover the screen and
     * crops it to exactly the screen width and usable height. It then writes a JPEG and notifies
     * the listener. Any exception in these steps returns false with no message. Screen size comes
     * from the passed Activity, while the directory comes from mContext.
     */
    public boolean saveBackgroundDrawable(Activity context, String path) {
        boolean ret = false;
        if (IOUtils.isExternalStorageWritable()) {
            File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            try {
                Bitmap bitmap = BitmapUtils.loadImageFromFile(path);

                // An unreadable EXIF block only loses the rotation; the image is still used as
                // stored.
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int rotation = 0;

                if (exif != null) {
                    // Only the three plain rotations are handled. Mirrored orientations and the
                    // default 0 leave rotation at 0.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        rotation = 90;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotation = 180;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotation = 270;
                    }
                }

                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);

                // With rotation 0 the matrix is the identity. A rotation of 90 or 270 swaps width
                // and height, so a 4000x3000 photo tagged 90 becomes 3000x4000.
                Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                Log.e(TAG, "saveBackgroundDrawable: rotateBitmap w h " + rotateBitmap.getWidth() + " x " + rotateBitmap.getHeight());

                QMUIDisplayHelper.getRealScreenSize(mContext);

                // Get device dimensions
                int deviceWidth = QMUIDisplayHelper.getScreenWidth(context);
                int deviceHeight = QMUIDisplayHelper.getUsefulScreenHeight(context);

                Bitmap scaledBitmap;

                // A landscape image is scaled to the screen height. For example, 4000x3000 on a
                // 1080x2160 screen gives 4000*2160/3000 = 2880 by 2160, which is wider than the
                // screen, so the crop below trims 900 px from each side.
                if (rotateBitmap.getWidth() > rotateBitmap.getHeight()) {
                    // 横屏图片
                    scaledBitmap = Bitmap.createScaledBitmap(rotateBitmap, rotateBitmap.getWidth() * deviceHeight / rotateBitmap.getHeight(), deviceHeight, true);
                } else {
                    // The float ratios compare shapes. A 3000x4000 image has ratio 0.75, above the
                    // device's 0.5, so it is fitted to height as 1620x2160. A 1000x3000 image has
                    // ratio 0.333, so it is fitted to width as 1080x3240.
                    double deviceRatio = deviceWidth / (float) deviceHeight;
                    double bitmapRatio = rotateBitmap.getWidth() / (float) rotateBitmap.getHeight();

                    if (deviceRatio < bitmapRatio) {
                        // 横向扩展
                        scaledBitmap = Bitmap.createScaledBitmap(rotateBitmap, rotateBitmap.getWidth() * deviceHeight / rotateBitmap.getHeight(), deviceHeight, true);
                    } else {
                        // 纵向扩展
                        scaledBitmap = Bitmap.createScaledBitmap(rotateBitmap, deviceWidth, rotateBitmap.getHeight() * deviceWidth / rotateBitmap.getWidth(), true);
                    }

                }

                Log.e(TAG, "saveBackgroundDrawable: scaledBitmap w h " + scaledBitmap.getWidth() + " x " + scaledBitmap.getHeight());

                // 按屏幕尺寸水平居中裁剪
                Bitmap finalBitmap = Bitmap.createBitmap(deviceWidth, deviceHeight, scaledBitmap.getConfig());
                Canvas canvas = new Canvas(finalBitmap);
                // The negative x offset centres the image horizontally; for 1620 px wide,
                // (1620-1080)/2 = 270, so it is drawn at -270. Drawing at y 0 keeps the top, so a
                // taller result such as 1080x3240 loses its bottom 1080 rows.
                canvas.drawBitmap(scaledBitmap, -(scaledBitmap.getWidth() - deviceWidth) / 2, 0, null);

                Log.e(TAG, "saveBackgroundDrawable: finalBitmap w h " + finalBitmap.getWidth() + " x " + finalBitmap.getHeight());

                //create a file to write bitmap data
                BitmapUtils.saveBitmapToJPG(finalBitmap, new File(dir, PREF_KEY_BACKGROUND_FILE_NAME));

                // The change is sent through mHandler because the file is not a preference, so the
                // preference listener would not fire for it.
                Message msg = Message.obtain();
                msg.obj = PREF_KEY_BACKGROUND_FILE_NAME;
                mHandler.sendMessage(msg);

                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * Restores the default by deleting the saved file. It returns true, and notifies the listener,
     * only when a file existed and was deleted; with no file it returns false and sends nothing,
     * though the default is then shown anyway.
     */
    public boolean setDefaultBackground() {
        boolean ret = false;
        if (IOUtils.isExternalStorageWritable()) {
            File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File file = new File(dir, PREF_KEY_BACKGROUND_FILE_NAME);
            if (file.exists()) {
                ret = file.delete();
                if (ret) {
                    Message msg = Message.obtain();
                    msg.obj = PREF_KEY_BACKGROUND_FILE_NAME;
                    mHandler.sendMessage(msg);
                }
            }
        }
        return ret;
    }

    /**
     * Null if no sync has run on this instance. Callers get the list itself, not a copy.
     */
    public ArrayList<GiocoObject> getCurrVersionUnlockGiocos() {
        return currVersionUnlockGiocos;
    }

    /**
     * When nothing is saved, DEFAULT_PACKS itself is returned, so the hidden flags set below land
     * on the shared default objects.
     */
    public ArrayList<ArrayList<GiocoObject>> getAllPackGiocos(Set<Integer> remoteHiddenGiocos) {

        ArrayList<ArrayList<GiocoObject>> retList = new ArrayList<>();

        String giocoPacksString = mSharedPreferences.getString(PREF_KEY_ALL_PACKS, null);

        if (giocoPacksString != null) {

            // Each inner element is cast to JSONObject and mapped to GiocoObject, so a stored
            // entry of any other shape makes this read throw.
            List<ArrayList> parentList = JSON.parseArray(giocoPacksString, ArrayList.class);
            for (int i = 0; i < parentList.size(); i++) {
                ArrayList<GiocoObject> childList = new ArrayList<>();
                ArrayList list = parentList.get(i);
                for (int j = 0; j < list.size(); j++) {
                    JSONObject jsonObject = (JSONObject) list.get(j);
                    GiocoObject giocoObject = jsonObject.toJavaObject(GiocoObject.class);
                    childList.add(giocoObject);
                }
                retList.add(childList);
            }

            // 检查是否有新增Gioco
            // New default games are searched for by id on every read, so one that a new version
            // adds in place of a dropped one is found too, although the totals are equal.
            // 有新增
            // 获取所有新Gioco
            // 先提取userGiocoMap
            SparseArray<GiocoObject> userGiocoMap = new SparseArray<>();
            // Maps each default pack index to the games of that pack that the saved data lacks.
            SparseArray<ArrayList<GiocoObject>> packNewListSparseArray = new SparseArray<>();
            for (int i = 0; i < retList.size(); i++) {
                ArrayList<GiocoObject> packlist = retList.get(i);
                for (int j = 0; j < packlist.size(); j++) {
                    GiocoObject gio = packlist.get(j);
                    userGiocoMap.put(gio.id, gio);
                }
            }
            // 收取packNewList
            for (int i = 0; i < DEFAULT_PACKS.size(); i++) {
                ArrayList<GiocoObject> packNewList = new ArrayList<>();
                packNewListSparseArray.put(i, packNewList);

                ArrayList<GiocoObject> packlist = DEFAULT_PACKS.get(i);
                for (int j = 0; j < packlist.size(); j++) {
                    GiocoObject gio = packlist.get(j);
                    // A default game counts as new only when its id appears in none of the saved
                    // packs; a game that sits in the other pack among saved data counts as
                    // present.
                    GiocoObject userGio = userGiocoMap.get(gio.id, null);
                    if (userGio == null) {
                        // The flag is set on the shared default object, and that same object is
                        // then placed into the result.
                        gio.isNew = true;
                        packNewList.add(gio);
                    }
                }

                Log.e(TAG, "packNewList size: " + packNewList.size());

            }

            // 合并
            for (int i = 0; i < retList.size(); i++) {
                // The missing games of default pack i go to the front of saved pack i, in default
                // order; two new ids in the second pack, for example, become its first two items.
                // A default pack with no saved counterpart adds nothing.
                ArrayList<GiocoObject> packlist = retList.get(i);
                ArrayList<GiocoObject> packNewList = packNewListSparseArray.get(i);
                if (packNewList.size() > 0) {
                    packlist.addAll(0, packNewList);
                }
            }

        } else {
            retList = DEFAULT_PACKS;
        }


        // 处理隐藏的Gioco
        if (remoteHiddenGiocos != null) {
            // With a non-null set, every game's flag is rewritten, so an empty set clears them
            // all. With null, the flags stay as they were read.
            for (int i = 0; i < retList.size(); i++) {
                ArrayList<GiocoObject> packlist = retList.get(i);
                for (int j = 0; j < packlist.size(); j++) {
                    GiocoObject giocoObject = packlist.get(j);
                    if (remoteHiddenGiocos.contains(giocoObject.id)) {
                        giocoObject.isHidden = true;
                    } else {
                        giocoObject.isHidden = false;
                    }
                }
            }
        }

        return retList;
    }

    public void saveAllPackGiocos(ArrayList<ArrayList<GiocoObject>> pack) {
        // Serializes the full nested list into one string. commit is synchronous and fires the
        // preference listener with PREF_KEY_ALL_PACKS.
        Log.e(TAG, "saveAllPackGiocos: ");
        String jsonString = JSON.toJSONString(pack);
        mSharedPreferences.edit().putString(PREF_KEY_ALL_PACKS, jsonString).commit();
    }


    /**
     * Picks a pack uniformly, then a game uniformly within it. With the default sizes of 88 and 58
     * games, a game in the second pack is drawn with chance 1/116, against 1/176 for one in the
     * first. Hidden games are not excluded. The outer list and the chosen pack must be non-empty,
     * because Random.nextInt(0) throws. Picks repeat until one is accepted.
     */
    public GiocoObject getRandomGioco(Context context, ArrayList<ArrayList<GiocoObject>> pack) {
        GiocoObject ret;
        Random random = new Random();
        ArrayList<GiocoObject> randomPackGiocoList;
        while (true) {
            int nextInt = random.nextInt(pack.size());
            // 随机取套装Gioco
            randomPackGiocoList = pack.get(nextInt);
            nextInt = random.nextInt(randomPackGiocoList.size());
            GiocoObject randomGioco = randomPackGiocoList.get(nextInt);
            // 过滤已锁定且解锁已过期的Gioco
            if (YHUtils.isAdvanceApp(context) || !randomGioco.isLock || !isUnlockExpiry(randomGioco)) {
                ret = randomGioco;
                break;
            }
        }
        return ret;
    }
}
