/*
 * Keeps the launcher's catalog of gioco packs in SharedPreferences as JSON and merges the built-in
 * default packs into what the user has saved. initData must run first: it builds DEFAULT_PACKS and
 * DEFAULT_PACK_NAME, and the load, sync and random-pick methods all read them. Once per app
 * version name, initData either writes the defaults or calls syncNewDefaultPacksToUserPacks, which
 * reloads the saved packs through getAllPackGiocos, refreshes them from the defaults and saves
 * them back. It also handles layout preferences, the set of ids to hide, a screen-sized custom
 * background image and unlock expiry. Preference edits and background changes both reach a single
 * OnDataChangeListener as a key string.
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
import com.welsarex.zen.framework.config.AdConfig;
import com.welsarex.zen.framework.config.AdConfigManager;
import com.welsarex.zen.framework.utils.BitmapUtils;
import com.welsarex.zen.framework.utils.IOUtils;
import com.welsarex.zen.framework.utils.YHUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

public class GiocoDataManager {
    public static final String TAG = "GiocoDataManager";

    /**
     * Preference keys. The packs and the pack names are each stored as one JSON string, and every
     * write uses commit(), so the value is on disk before the call returns.
     */
    public static final String PREF_KEY_ALL_PACKS = "pref_key_all_packs";
    public static final String PREF_KEY_PACK_NAME = "pref_key_pack_name";
    public static final String PREF_KEY_SPAN_COUNT = "pref_key_span_count";
    public static final String PREF_KEY_GIOCO_NAME_VISIBLE = "pref_key_gioco_name_visible";
    /**
     * Capacity of a pack when getAllPackGiocos tops packs up with giocos that are missing from the
     * saved data. It is not enforced when packs are saved.
     */
    public static final int DEFAULT_PACK_SIZE = 20;
    /**
     * Shown by loadBackgroundDrawable when no custom background file can be decoded, for example
     * after setDefaultBackground has deleted it.
     */
    public static final int DEFAULT_MAIN_BG_RES = R.drawable.main_bg;

    /**
     * Static, so it is shared by every instance that getInstance creates. It stays null until
     * initData runs, and getAllPackGiocos and syncNewDefaultPacksToUserPacks read it without
     * checking.
     */
    public static ArrayList<ArrayList<GiocoObject>> DEFAULT_PACKS;
    /**
     * One entry per default pack, each null, used to pad the saved name list so that it stays
     * index-aligned with DEFAULT_PACKS.
     */
    public static ArrayList<String> DEFAULT_PACK_NAME;

    private Context mContext;
    private SharedPreferences mSharedPreferences;
    /**
     * Per instance, so a fresh instance made by getInstance for another Context rebuilds the
     * static defaults on its next initData call.
     */
    private boolean init;

    // Unlock validity period in seconds (10 days)
    public static final long DEFAULT_EXPIRY_MILLIS = 60 * 60 * 24 * 10;

    /**
     * Builds the eight default packs and then, once per app version, writes the defaults or merges
     * them into the saved packs. Each id must be unique across all packs, because the merge code
     * keys giocos by id in a SparseArray. With two equal ids, the later default would replace the
     * earlier one in the map.
     */
    public void initData(Set<Integer> ipUnlockGiocos) {
        if (init) {
            return;
        }
        ArrayList<GiocoObject> initPack0 = new ArrayList<>();
        ArrayList<GiocoObject> initPack1 = new ArrayList<>();
        ArrayList<GiocoObject> initPack2 = new ArrayList<>();
        ArrayList<GiocoObject> initPack3 = new ArrayList<>();
        ArrayList<GiocoObject> initPack4 = new ArrayList<>();
        ArrayList<GiocoObject> initPack5 = new ArrayList<>();
        ArrayList<GiocoObject> initPack6 = new ArrayList<>();
        ArrayList<GiocoObject> initPack7 = new ArrayList<>();

        //0
        initPack0.add(new GiocoObject(1, "1_CUBETTI", "木制立方体", "cubetti", false, false));
        initPack0.add(new GiocoObject(10017, "Q17_DADI", "掷骰子", "dadi", false, false));
        initPack0.add(new GiocoObject(2, "2_BOTTONE", "开关", "bottoni", false, false));
        initPack0.add(new GiocoObject(33, "33_MATITA", "削铅笔机", "matita", false, false));
        initPack0.add(new GiocoObject(16, "16_SPINNER", "旋转陀螺", "spinner", false, false));
        initPack0.add(new GiocoObject(10011, "Q11_PISELLO", "剥豌豆", "pisello", false, false));
        initPack0.add(new GiocoObject(31, "31_ZIPPER", "拉链", "zipper", false, false));
        initPack0.add(new GiocoObject(10015, "Q15_FIDGETCUBE", "减压魔方", "fidgetcube", false, false));
        initPack0.add(new GiocoObject(10007, "Q7_MONETE", "硬币", "monete", false, false));
        initPack0.add(new GiocoObject(10002, "Q2_MARGHERITA", "太阳菊", "margherita", false, false));
        initPack0.add(new GiocoObject(14, "14_PENDOLO", "催眠表", "pendolo", false, false));
        initPack0.add(new GiocoObject(17, "17_PUFFER", "普夫球", "puffer", false, false));
        initPack0.add(new GiocoObject(10032, "Q32_SOAPCUTTING", "切肥皂", "soapcut", false, false));
        initPack0.add(new GiocoObject(41, "41_TOOTHPASTE", "挤牙膏", "toothpaste", false, false));
        initPack0.add(new GiocoObject(55, "55_JELLYCUBE", "果冻立方体", "jellycube", false, false));
        initPack0.add(new GiocoObject(35, "35_CAROTA", "切萝卜", "carota", false, false));
        initPack0.add(new GiocoObject(9, "9_GEARS", "齿轮", "ingranaggi", false, false));
        initPack0.add(new GiocoObject(20, "20_FRECCETTE", "飞镖", "freccette", false, false));
        initPack0.add(new GiocoObject(27, "27_STRETCHBALL", "弹力表情球", "stretchball", false, false));
        initPack0.add(new GiocoObject(10012, "Q12_CESTINISMO", "纸杯兵乓球", "cestinismo", false, true));

        //1
        initPack1.add(new GiocoObject(23, "23_BUBBLEWRAP", "挤气泡", "bubblewrap", false, false));
        initPack1.add(new GiocoObject(3, "3_NINFEE", "睡莲", "ninfee", false, false));
        initPack1.add(new GiocoObject(67, "67_TELEFONO", "老式电话", "telefono", false, false));
        initPack1.add(new GiocoObject(10005, "Q5_BOLLE", "泡泡", "bolla", false, false));
        initPack1.add(new GiocoObject(54, "54_GLASSBREAKER", "打碎玻璃", "glassbreaker", false, false));
        initPack1.add(new GiocoObject(45, "45_MUSICPAD", "打击垫", "musicpad", false, false));
        initPack1.add(new GiocoObject(58, "58_PANNOCCHIA", "剥玉米", "pannocchia", false, false));
        initPack1.add(new GiocoObject(4, "4_PALLE", "空心铁球", "palline", false, false));
        initPack1.add(new GiocoObject(57, "57_STONESKIMMING", "打水漂", "stoneskimming", false, false));
        initPack1.add(new GiocoObject(53, "53_TRITAVERDURE", "切片机", "tritaverdure", false, false));
        initPack1.add(new GiocoObject(56, "56_GAS", "擦煤气炉", "gas", false, false));
        initPack1.add(new GiocoObject(10013, "Q13_SACCOBOXE", "打沙包", "saccoboxe", false, false));
        initPack1.add(new GiocoObject(10030, "Q30_HAIRCUT", "剪头发", "haircut", false, false));
        initPack1.add(new GiocoObject(62, "62_HEARTBREAKER", "心碎", "heartbreaker", false, false));
        initPack1.add(new GiocoObject(49, "49_NAILHAMMER", "锤子钉子", "nailhammer", false, false));
        initPack1.add(new GiocoObject(60, "60_MERCURIO", "水银", "mercurio", false, false));
        initPack1.add(new GiocoObject(59, "59_STILOGRAFICA", "钢笔", "stilografica", false, false));
        initPack1.add(new GiocoObject(47, "47_SLIME", "史莱姆", "slime", false, false));
        initPack1.add(new GiocoObject(10033, "Q33_KINETICSAND", "太空沙", "kineticsand", false, false));
        initPack1.add(new GiocoObject(65, "65_NAILPAINT", "涂指甲", "nailpaint", false, true));

        //2
        initPack2.add(new GiocoObject(10034, "Q34_PADELLA", "煎蛋", "padella", false, false));
        initPack2.add(new GiocoObject(68, "68_FIAMMIFERI", "火柴", "fiammifero", false, false));
        initPack2.add(new GiocoObject(70, "70_SEGA", "锯木头", "sega", false, false));
        initPack2.add(new GiocoObject(10035, "Q35_TYPEWRITER", "打字机", "typewriter", false, false));
        initPack2.add(new GiocoObject(72, "72_CAVETTI", "音响接口", "cavetti", false, false));
        initPack2.add(new GiocoObject(10009, "Q9_ZEN", "沙滩", "zen", false, false));
        initPack2.add(new GiocoObject(10, "10_VETRO", "玻璃除雾", "vetro", false, false));
        initPack2.add(new GiocoObject(63, "63_TELA", "液体画", "tela", false, false));
        initPack2.add(new GiocoObject(52, "52_HANOI", "汉诺塔", "hanoi", false, false));
        initPack2.add(new GiocoObject(10001, "Q1_XILOFONO", "木琴", "xilofono", false, false));
        initPack2.add(new GiocoObject(7, "7_BAMBOO", "竹铃", "bamboo", false, false));
        initPack2.add(new GiocoObject(10021, "Q21_TASTIERA", "键盘", "keyboard", false, false));
        initPack2.add(new GiocoObject(12, "12_NEWTON", "牛顿钟", "newton", false, false));
        initPack2.add(new GiocoObject(10020, "Q20_STELLE", "仰望星空", "stelle", false, false));
        initPack2.add(new GiocoObject(10016, "Q16_BALLOONS", "打气球", "balloons", false, false));
        initPack2.add(new GiocoObject(32, "32_SOUNDMAKER", "自然声音", "soundmaker", false, false));
        initPack2.add(new GiocoObject(28, "28_LOVELETTER", "爱的信封", "loveletter", false, false));
        initPack2.add(new GiocoObject(22, "22_SINGINGBOWL", "禅钵", "singingbowl", false, false));
        initPack2.add(new GiocoObject(43, "43_PENCLICK", "自动铅笔", "penclick", false, false));
        initPack2.add(new GiocoObject(10036, "Q36_MATTONI", "砌砖头", "mattoni", false, true));

        //3
        initPack3.add(new GiocoObject(37, "37_SMOOTHINK", "柔滑墨水", "smoothink", false, false));
        initPack3.add(new GiocoObject(26, "26_SYNTH", "声乐合成器", "synth", false, false));
        initPack3.add(new GiocoObject(29, "29_KALEIDO", "万花筒", "kaleido", false, false));
        initPack3.add(new GiocoObject(10022, "Q22_RUBIK", "魔方", "rubik", false, false));
        initPack3.add(new GiocoObject(30, "30_POTTERY", "陶艺", "pottery", false, false));
        initPack3.add(new GiocoObject(18, "18_BICCHIERE", "冰饮料", "bicchiere", false, false));
        initPack3.add(new GiocoObject(11, "11_BILANCIA", "计重秤", "bilancia", false, false));
        initPack3.add(new GiocoObject(10008, "Q8_SFERANEVE", "圣诞礼物", "sferaneve", false, false));
        initPack3.add(new GiocoObject(10010, "Q10_LAVALAMP", "熔岩灯", "lavalamp", false, false));
        initPack3.add(new GiocoObject(6, "6_LAVAGNA", "粉笔和黑板", "lavagna", false, false));
        initPack3.add(new GiocoObject(48, "48_SQUISHYBALL", "网软球", "squishyball", false, false));
        initPack3.add(new GiocoObject(44, "44_POOLTABLE", "桌球", "pooltable", false, false));
        initPack3.add(new GiocoObject(10023, "Q23_VASCADABAGNO", "小黄鸭", "vascadabagno", false, false));
        initPack3.add(new GiocoObject(10027, "Q27_FIREPLACE", "烧烤", "fireplace", false, false));
        initPack3.add(new GiocoObject(10028, "Q28_PIANOFORTE", "钢琴", "pianoforte", false, false));
        initPack3.add(new GiocoObject(61, "61_FIREWORKS", "烟花", "fireworks", false, false));
        initPack3.add(new GiocoObject(10031, "Q31_KOTO", "古筝", "koto", false, false));
        initPack3.add(new GiocoObject(19, "19_ACQUARIO", "鱼缸", "acquario", false, false));
        initPack3.add(new GiocoObject(66, "66_CARILLON", "手摇八音盒", "carillon", false, false));
        initPack3.add(new GiocoObject(10024, "Q24_PINGPONG", "乒乓球", "pingpong", false, true));

        //4
        initPack4.add(new GiocoObject(24, "24_STRESSBALL", "压力球", "stressball", false, false));
        initPack4.add(new GiocoObject(10019, "Q19_PUZZLE", "拼图", "puzzle", false, false));
        initPack4.add(new GiocoObject(36, "36_TAGLIAERBA", "除草机", "lawnmower", false, false));
        initPack4.add(new GiocoObject(10014, "Q14_MIRRORPAINT", "镜像画画", "mirroraint", false, false));
        initPack4.add(new GiocoObject(10018, "Q18_MINIGOLF", "迷你高尔夫", "minigolf", false, false));
        initPack4.add(new GiocoObject(8, "8_QUINDICI", "15华容道", "quindici", false, false));
        initPack4.add(new GiocoObject(39, "39_SASSIZEN", "拖石头", "sassizen", false, false));
        initPack4.add(new GiocoObject(10006, "Q6_TRIS", "三连棋", "tris", false, false));
        initPack4.add(new GiocoObject(25, "25_MAGICBALL", "魔球", "magicball", false, false));
        initPack4.add(new GiocoObject(21, "21_LABIRINTO", "迷宫", "labirinto", false, false));
        initPack4.add(new GiocoObject(13, "13_MANDALA", "曼陀罗", "mandala", false, false));
        initPack4.add(new GiocoObject(71, "71_PELUCHE", "泰迪熊", "peluche", false, false));
        initPack4.add(new GiocoObject(10003, "Q3_TANGRAM", "七巧板", "tangram", false, false));
        initPack4.add(new GiocoObject(5, "5_PELO", "绒毛", "pelo", false, false));
        initPack4.add(new GiocoObject(38, "38_SEQUIN", "珠片", "sequin", false, false));
        initPack4.add(new GiocoObject(40, "40_ROMPITRATTA", "断路器", "rompitratta", false, false));
        initPack4.add(new GiocoObject(42, "42_PINO", "圣诞树", "pino", false, false));
        initPack4.add(new GiocoObject(10026, "Q26_MEMORY", "记忆配对", "memory", false, false));
        initPack4.add(new GiocoObject(34, "34_PINBALL", "弹球", "pinball", false, false));
        initPack4.add(new GiocoObject(10037, "Q37_KALIMBA", "卡林巴", "kalimba", false, true));
        //5
        initPack5.add(new GiocoObject(51, "51_SKETCH", "素描", "sketch", false, false));
        initPack5.add(new GiocoObject(10025, "Q25_CALAMITA", "正负磁铁", "calamita", false, false));
        initPack5.add(new GiocoObject(10029, "Q29_STACCIONATA", "栏栅刷漆", "staccionata", false, false));
        initPack5.add(new GiocoObject(64, "64_FIRE", "烧羊皮纸", "fire", false, false));
        initPack5.add(new GiocoObject(69, "69_MOUSE", "鼠标", "mouse", false, false));
        initPack5.add(new GiocoObject(73, "73_PIGGYBANK", "存钱罐", "piggybank", false, false));
        initPack5.add(new GiocoObject(74, "74_MATITECOLORATE", "铅笔排序", "matitecolorate", false, false));
        initPack5.add(new GiocoObject(75, "75_BIGLIE", "玻璃珠", "biglie", false, false));
        initPack5.add(new GiocoObject(10038, "Q38_PELLICOLA", "手机撕膜", "pellicola", false, false));
        initPack5.add(new GiocoObject(76, "76_BISCOTTINATALE", "饼干礼盒", "biscottinatale", false, false));
        initPack5.add(new GiocoObject(77, "77_SNOWBLOWER", "清雪机", "snowblower", false, false));
        initPack5.add(new GiocoObject(78, "78_POPIT", "硅胶泡泡盘", "popit", false, false));
        initPack5.add(new GiocoObject(10039, "Q39_PLASMABALL", "等离子球", "plasmaball", false, false));
        initPack5.add(new GiocoObject(79, "79_BOWLING", "保龄球", "bowling", false, false));
        initPack5.add(new GiocoObject(80, "80_PINATA", "皮纳塔", "pinata", false, false));
        initPack5.add(new GiocoObject(10040, "Q40_COLORINGBOOK", "涂色书", "coloringbook", false, false));
        initPack5.add(new GiocoObject(81, "81_PRESSUREWASHING", "水枪清洗", "pressurewashing", false, false));
        initPack5.add(new GiocoObject(50, "50_BARBA", "剃须刀", "barba", false, false));
        initPack5.add(new GiocoObject(82, "82_CACCIAVITI", "拧螺丝", "cacciavite", false, false));
        initPack5.add(new GiocoObject(10041, "Q41_SOUNDFIREFLIES", "和声花", "soundfireflies", false, true));
        //6
        initPack6.add(new GiocoObject(86, "86_GOLDENDUST", "金子尘埃", "goldendust", false, false));
        initPack6.add(new GiocoObject(88, "88_RULLOPITTURA", "刷墙漆", "rullopittura", false, false));
        initPack6.add(new GiocoObject(93, "93_MORTAIO", "杵臼", "mortaio", false, false));
        initPack6.add(new GiocoObject(84, "84_PIZZA", "做披萨", "pizza", false, false));
        initPack6.add(new GiocoObject(85, "85_GARDEN", "花草园", "garden", false, false));
        initPack6.add(new GiocoObject(89, "89_ASPIRAPOLVERE", "吸尘器", "aspirapolvere", false, false));
        initPack6.add(new GiocoObject(10043, "Q43_CALCIO", "足球场", "calcio", false, false));
        initPack6.add(new GiocoObject(90, "90_COLORWHEEL", "色轮", "colorwheel", false, false));
        initPack6.add(new GiocoObject(10042, "Q42_GEMME", "宝石", "gemme", false, false));
        initPack6.add(new GiocoObject(87, "87_SIMPLEDIMPLE", "儿童泡泡板", "simpledimple", false, false));
        initPack6.add(new GiocoObject(83, "83_TUSCANY", "窗外时间", "tuscany", false, false));
        initPack6.add(new GiocoObject(10044, "Q44_BATTERIA", "架子鼓", "batteria", false, false));
        initPack6.add(new GiocoObject(10045, "Q45_SEAVIEW", "海景", "seaview", false, false));
        initPack6.add(new GiocoObject(91, "91_DALGONA", "抠椪糖", "dalgona", false, false));
        initPack6.add(new GiocoObject(10046, "Q46_SPARALATTINE", "打木罐", "sparalattine", false, false));
        initPack6.add(new GiocoObject(92, "92_BENTO", "便当", "bento", false, false));
        initPack6.add(new GiocoObject(10047, "Q47_ALCHEMY", "炼金实验室", "alchemy", false, false));
        initPack6.add(new GiocoObject(94, "94_CAKE", "蛋糕设计", "cake", false, false));
        initPack6.add(new GiocoObject(95, "95_FLOORWASH", "拖地", "floorwash", false, false));
        initPack6.add(new GiocoObject(96, "96_SPARK", "火花", "spark", false, true));


        //7
        initPack7.add(new GiocoObject(97, "97_PAPERSHRED", "碎纸机", "papershred", false, false));
        initPack7.add(new GiocoObject(98, "98_TEAHOUSE", "日式茶屋", "teahouse", false, false));
        initPack7.add(new GiocoObject(99, "99_PRALINE", "果仁巧克力", "praline", false, false));
        initPack7.add(new GiocoObject(100, "100_WINDOWWASHER", "窗户清洁", "windowwasher", false, false));
        initPack7.add(new GiocoObject(581, "58_SOLITAIRE", "纸牌", "solitaire", true, false));
        initPack7.add(new GiocoObject(102, "102_SANTAHOUSE", "圣诞屋", "santahouse", true, false));

        // The list order decides pack order on screen and on disk. Packs 6 and 7 come first, then
        // 0 to 5, so index 0 of the saved data corresponds to initPack6.
        DEFAULT_PACKS = new ArrayList<>();
        DEFAULT_PACKS.add(initPack6);
        DEFAULT_PACKS.add(initPack7);
        DEFAULT_PACKS.add(initPack0);
        DEFAULT_PACKS.add(initPack1);
        DEFAULT_PACKS.add(initPack2);
        DEFAULT_PACKS.add(initPack3);
        DEFAULT_PACKS.add(initPack4);
        DEFAULT_PACKS.add(initPack5);

        // All eight names start as null. When nothing has been saved, getPackNames returns this
        // list itself.
        DEFAULT_PACK_NAME = new ArrayList<>();
        for (int i = 0; i < DEFAULT_PACKS.size(); i++) {
            DEFAULT_PACK_NAME.add(null);
        }
        // Set before the preference sync, so a second call returns early even if the sync below
        // throws.
        init = true;
        // Including the version name in the key makes the sync run once after every version change
        // and be skipped on later launches of the same version.
        String prefKeyName = "syncNewDefaultPacksToUserPacks" + YHUtils.getAppVersionName(mContext);
        if (!mSharedPreferences.getBoolean(prefKeyName, false)) {
            String allPackJson = mSharedPreferences.getString(PREF_KEY_ALL_PACKS, null);
            // A saved pack JSON means an existing user, whose order and pack placement are kept
            // while default metadata and lock states are refreshed. A first install just stores
            // the defaults.
            if (allPackJson != null) {
                syncNewDefaultPacksToUserPacks();
            } else {
                saveAllPackGiocos(DEFAULT_PACKS);
            }
            // Recorded only after the save or sync has finished, so a crash inside it leaves the
            // flag unset and the work runs again on the next launch.
            mSharedPreferences.edit().putBoolean(prefKeyName, true).commit();
        }

    }


    /**
     * Uses the default SharedPreferences for the given context, so every instance reads and writes
     * the same store.
     */
    private GiocoDataManager(Context context) {
        this.mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


    private static GiocoDataManager instance;

    /**
     * Returns the cached instance only when it was created with the same Context object. Otherwise
     * it builds a new one, which has init false and no listener, so callers holding the old
     * listener registration keep it on the old instance.
     */
    public static GiocoDataManager getInstance(final Context context) {
        if (instance == null) {
            instance = new GiocoDataManager(context);
        } else if (instance.mContext != context) {
            instance = new GiocoDataManager(context);
        }
        return instance;
    }

    /**
     * Only one listener is held. Registering another replaces it, and both the preference callback
     * and mHandler forward to whichever one is current.
     */
    private OnDataChangeListener mOnDataChangeListener;

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the thread that constructed this manager. The background methods post here so that their
     * notification arrives there as a key string, like a preference change.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mOnDataChangeListener != null) {
                String key = (String) msg.obj;
                mOnDataChangeListener.onDataChange(key);
            }
        }
    };

    /**
     * Also hooks the preference listener, so any key change in the default SharedPreferences, not
     * only this class's keys, reaches the callback.
     */
    public void registerOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
        mSharedPreferences.registerOnSharedPreferenceChangeListener(
                onSharedPreferenceChangeListener);
    }

    /**
     * Clears the listener before detaching, so a background message still queued on mHandler is
     * dropped by its null check.
     */
    public void unregisterOnDataChangeListener() {
        mOnDataChangeListener = null;
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(
                onSharedPreferenceChangeListener);
    }

    public interface OnDataChangeListener {
        void onDataChange(String key);
    }

    /**
     * Held in a field so that it stays strongly referenced for as long as the manager lives while
     * it is registered with SharedPreferences.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener
            onSharedPreferenceChangeListener = new SharedPreferences
            .OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {
            if (mOnDataChangeListener != null) {
                mOnDataChangeListener.onDataChange(key);
            }
        }
    };

    /**
     * Null until syncNewDefaultPacksToUserPacks has run on this instance. After a sync it holds
     * the default objects whose lock state went from locked to unlocked.
     */
    private ArrayList<GiocoObject> currVersionUnlockGiocos;

    /**
     * Refreshes the saved packs from the current defaults without moving any gioco. It calls
     * getAllPackGiocos, which has already appended defaults missing from the saved data, then
     * copies name, title, icon and lock state from the default with the same id. Giocos whose id
     * is not among the defaults are kept unchanged. It saves the packs and then aligns the saved
     * name list to the default pack count.
     */
    public void syncNewDefaultPacksToUserPacks() {
        Log.e(TAG, "syncNewDefaultPacksToUserPacks: ");
        // This read already includes the padding done by getAllPackGiocos, so the save below also
        // persists the newly added giocos.
        ArrayList<ArrayList<GiocoObject>> savedPacksGiocos = getAllPackGiocos();

        currVersionUnlockGiocos = new ArrayList<>();

        // Id to default gioco. It lets each saved gioco find its default without scanning every
        // pack.
        SparseArray<GiocoObject> defautlGioco = new SparseArray<>();
        for (int i = 0; i < DEFAULT_PACKS.size(); i++) {
            ArrayList<GiocoObject> giocoObjects = DEFAULT_PACKS.get(i);
            for (int j = 0; j < giocoObjects.size(); j++) {
                GiocoObject giocoObject = giocoObjects.get(j);
                defautlGioco.put(giocoObject.id, giocoObject);
            }
        }

        for (int i = 0; i < savedPacksGiocos.size(); i++) {
            ArrayList<GiocoObject> giocoObjects = savedPacksGiocos.get(i);
            for (int j = 0; j < giocoObjects.size(); j++) {
                GiocoObject giocoObject = giocoObjects.get(j);
                // A null result means the saved gioco has no default with that id, so its stored
                // fields are left as they are.
                GiocoObject defaultGiocoObject = defautlGioco.get(giocoObject.id, null);
                if (defaultGiocoObject != null) {
                    giocoObject.name = defaultGiocoObject.name;
                    giocoObject.title = defaultGiocoObject.title;
                    giocoObject.icon = defaultGiocoObject.icon;

                    // Only a change from locked to unlocked is recorded. For example, a saved
                    // isLock of true against a default of false adds the default object, while
                    // false to true is applied below but not reported.
                    if (giocoObject.isLock != defaultGiocoObject.isLock) {
                        if (!defaultGiocoObject.isLock) {
                            currVersionUnlockGiocos.add(defaultGiocoObject);
                        }
                    }
                    // The default always wins, which also relocks a gioco the user had if the
                    // default is locked.
                    giocoObject.isLock = defaultGiocoObject.isLock;
                }
            }
        }

        // Persists both the padding and the refreshed metadata in one write.
        saveAllPackGiocos(savedPacksGiocos);


        // With no saved names this is DEFAULT_PACK_NAME itself, whose size equals the default
        // count, so neither branch below changes it.
        List<String> savedPackName = getPackNames();

        int defaultPackNameSize = DEFAULT_PACK_NAME.size();
        int newPackNameSize = savedPackName.size();
        // Example: 6 saved names against 8 defaults gives size 2, which appends the default names
        // at indexes 6 and 7 (both null). With 10 saved names, the else branch keeps the first 8.
        if (defaultPackNameSize > newPackNameSize) {
            int size = defaultPackNameSize - newPackNameSize;
            for (int i = 0; i < size; i++) {
                savedPackName.add(DEFAULT_PACK_NAME.get(newPackNameSize + i));
            }
        } else if (newPackNameSize > defaultPackNameSize) {
            // Names past the last default pack have no pack; the others stay with theirs.
            savedPackName = new ArrayList<>(savedPackName.subList(0, defaultPackNameSize));
        }

        savePackName(savedPackName);
    }

    /**
     * Returns null if no sync has run on this instance.
     */
    public ArrayList<GiocoObject> getCurrVersionUnlockGiocos() {
        return currVersionUnlockGiocos;
    }

    /**
     * Reads the saved packs and, if fewer giocos are saved than there are defaults, adds missing
     * packs and missing defaults in memory only. It does not write the result back. With nothing
     * saved, it returns the static DEFAULT_PACKS list itself, so changes to that result also
     * change the defaults.
     */
    public ArrayList<ArrayList<GiocoObject>> getAllPackGiocos() {
        String allPackJson = mSharedPreferences.getString(PREF_KEY_ALL_PACKS, null);
        if (allPackJson != null) {
            ArrayList<ArrayList<GiocoObject>> packList = new ArrayList<>();
            // Parsed as untyped lists, so each element comes back as a fastjson JSONObject and is
            // converted to a GiocoObject one at a time below.
            List<ArrayList> pack = JSON.parseArray(allPackJson, ArrayList.class);

            for (int i = 0; i < pack.size(); i++) {
                ArrayList<GiocoObject> giocoList = new ArrayList<>();
                ArrayList json = pack.get(i);
                for (int j = 0; j < json.size(); j++) {
                    JSONObject data = (JSONObject) json.get(j);
                    GiocoObject giocoObject = data.toJavaObject(GiocoObject.class);
                    giocoList.add(giocoObject);
                }
                packList.add(giocoList);
            }

            // Only the totals are compared. If the user's packs contain at least as many giocos as
            // the defaults, missing defaults are not added even when some ids differ.
            int giocoCount1 = countGiocos(DEFAULT_PACKS);
            int giocoCount2 = countGiocos(packList);

            if (giocoCount1 > giocoCount2) {
                // Adds empty packs so that every default pack has a slot. When more packs are
                // saved than there are defaults, the count is zero or negative and nothing is
                // added.
                int missingPackCount = DEFAULT_PACKS.size() - packList.size();
                for (int i = 0; i < missingPackCount; i++) {
                    packList.add(new ArrayList<GiocoObject>());
                }
                // Defaults are pushed in DEFAULT_PACKS order and popped in reverse, so the last
                // missing default is placed first.
                Stack<GiocoObject> newGiocoList = new Stack<>();
                SparseArray<GiocoObject> userGiocoArray = new SparseArray<>();
                for (int i = 0; i < packList.size(); i++) {
                    ArrayList<GiocoObject> giocoObjects = packList.get(i);
                    for (int j = 0; j < giocoObjects.size(); j++) {
                        GiocoObject giocoObject = giocoObjects.get(j);
                        userGiocoArray.put(giocoObject.id, giocoObject);
                    }
                }
                // A default counts as present if any saved pack holds its id, wherever it sits.
                for (int i = 0; i < DEFAULT_PACKS.size(); i++) {
                    ArrayList<GiocoObject> giocoObjects = DEFAULT_PACKS.get(i);
                    for (int j = 0; j < giocoObjects.size(); j++) {
                        GiocoObject giocoObject = giocoObjects.get(j);
                        if (userGiocoArray.get(giocoObject.id, null) == null) {
                            newGiocoList.push(giocoObject);
                        }
                    }
                }
                Log.e(TAG, "newGiocoList size: " + newGiocoList.size());
                // Fill the free slots of each pack with the giocos missing from the saved packs
                for (int i = 0; i < packList.size(); i++) {
                    ArrayList<GiocoObject> giocoObjects = packList.get(i);
                    // Example: the first pack has 20 giocos, so leftSize is 0. The next pack has 4
                    // giocos, so up to 16 missing giocos are popped into it. Any left over once
                    // every pack has reached 20 are dropped from the result.
                    int leftSize = DEFAULT_PACK_SIZE - giocoObjects.size();
                    if (leftSize > 0) {
                        for (int j = 0; j < leftSize; j++) {
                            if (!newGiocoList.isEmpty()) {
                                giocoObjects.add(newGiocoList.pop());
                            } else {
                                break;
                            }
                        }
                    }
                    // Stops walking packs once every missing gioco has been placed.
                    if (newGiocoList.isEmpty()) {
                        break;
                    }
                }
            }

            return packList;
        }
        // Only reached when nothing has been saved. The static defaults are returned uncopied.
        return DEFAULT_PACKS;
    }

    /**
     * Returns a new list parsed from JSON, or the shared DEFAULT_PACK_NAME list when no names have
     * been saved.
     */
    public List<String> getPackNames() {
        String allPackNameJson = mSharedPreferences.getString(PREF_KEY_PACK_NAME, null);
        if (allPackNameJson != null) {
            return JSON.parseArray(allPackNameJson, String.class);
        }
        // Callers that change this list change the static defaults too.
        return DEFAULT_PACK_NAME;
    }


    /**
     * Stores the packs as one JSON array of arrays, replacing all previously saved packs.
     */
    public void saveAllPackGiocos(ArrayList<ArrayList<GiocoObject>> allPackGiocos) {
        Log.e(TAG, "saveAllPackGiocos: ");
        String packJson = JSON.toJSONString(allPackGiocos);
        mSharedPreferences.edit().putString(PREF_KEY_ALL_PACKS, packJson).commit();
    }

    /**
     * Index i of the list names pack i of the saved packs. A null entry is stored as JSON null.
     */
    public void savePackName(List<String> list) {
        Log.e(TAG, "savePackName: ");
        String packJson = JSON.toJSONString(list);
        mSharedPreferences.edit().putString(PREF_KEY_PACK_NAME, packJson).commit();
    }


    /**
     * Picks a random pack, then a random gioco inside it, and retries as long as it lands on a
     * locked gioco whose unlock has expired. On an app where isAdvanceApp is true, every gioco is
     * accepted. Every pack, and the outer list, must be non-empty, because Random.nextInt needs a
     * positive bound.
     */
    public GiocoObject getRandomGioco(Context context, ArrayList<ArrayList<GiocoObject>> allPackGiocos) {
        Random random = new Random();

        while (true) {
            // Packs are chosen with equal weight, so a gioco in the 6-item pack is more likely to
            // be drawn than one in a 20-item pack.
            ArrayList<GiocoObject> giocoObjects = allPackGiocos.get(random.nextInt(allPackGiocos.size()));
            GiocoObject giocoObject = giocoObjects.get(random.nextInt(giocoObjects.size()));
            // Checked on every draw, not once before the loop.
            if (!YHUtils.isAdvanceApp(context)) {
                if (giocoObject.isLock && isUnlockExpiry(giocoObject)) {
                    continue;
                }
            }
            return giocoObject;
        }
    }


    /**
     * Number of grid columns. It is written immediately, and any registered listener receives this
     * key.
     */
    public void setSpanCount(int count) {
        mSharedPreferences.edit().putInt(PREF_KEY_SPAN_COUNT, count).commit();
    }

    /**
     * Defaults to 2 columns when nothing has been stored.
     */
    public int getSpanCount() {
        return mSharedPreferences.getInt(PREF_KEY_SPAN_COUNT, 2);
    }


    /**
     * Controls whether gioco names are shown. The default is true.
     */
    public void setGiocoNameVisible(boolean visible) {
        mSharedPreferences.edit().putBoolean(PREF_KEY_GIOCO_NAME_VISIBLE, visible).commit();
    }

    /**
     * Defaults to visible when the flag has never been set.
     */
    public boolean isGiocoNameVisible() {
        return mSharedPreferences.getBoolean(PREF_KEY_GIOCO_NAME_VISIBLE, true);
    }

    /**
     * Returns the gioco ids to hide, read from the remote ad config. The result is empty for an
     * app where isAdvanceApp is true, for an upgrade user, or when launched is 3 or more. If the
     * current channel is not opened, launched counts as 0, so only the other checks can empty the
     * set.
     */
    public HashSet<Integer> getDisappearGiocos(int launched) {
        HashSet<Integer> disappearGiocos = new HashSet<>();

        // Returns the same new empty set on each early exit, so callers can use it without a null
        // check.
        if (YHUtils.isAdvanceApp(mContext)) {
            return disappearGiocos;
        }

        // Treating launched as 0 means the launch-count exit below can never trigger for such a
        // channel.
        if (!YHUtils.isCurrentChannelOpened(mContext)) {
            launched = 0;
        }
        if (launched >= 3) {
            return disappearGiocos;
        }

        if (YHUtils.isUpgradeUser(mContext)) {
            return disappearGiocos;
        }

        // No config, or a config without a reserve map, yields an empty set.
        final AdConfig adConfig = AdConfigManager.getInstance(mContext).getAdConfig();
        if (adConfig != null && adConfig.reserve != null) {
            try {
                // The outer catch covers a reserve value that is not a String, whose cast fails.
                String disappearGiocosStr = (String) adConfig.reserve.get("disappearGiocos");
                if (disappearGiocosStr != null) {
                    // Example: the value "12,abc,33" yields {12, 33}. The inner catch skips "abc",
                    // and an entry with spaces such as " 12" is skipped the same way, since the
                    // parts are not trimmed.
                    List<String> giocoIdsStr = Arrays.asList(disappearGiocosStr.split(","));
                    for (int i = 0; i < giocoIdsStr.size(); i++) {
                        try {
                            // A repeated id is added once, because the result is a set.
                            int id = Integer.parseInt(giocoIdsStr.get(i));
                            disappearGiocos.add(id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return disappearGiocos;
    }

    /**
     * Used both as the file name under the app's external Pictures directory and as the key passed
     * to the listener when the background changes.
     */
    public static final String PREF_KEY_BACKGROUND_FILE_NAME = "background.jpg";

    /**
     * Returns null when external storage is not writable. Otherwise it returns the saved
     * background if it can be decoded, or the default resource if not.
     */
    public Drawable loadBackgroundDrawable() {
        Drawable customBg = null;
        // The same writability check guards saving and deleting, so all three methods agree on
        // when the background file is in use.
        if (IOUtils.isExternalStorageWritable()) {
            File photoDirectory = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            photoDirectory.mkdirs();

            File backgroundFile = new File(photoDirectory, PREF_KEY_BACKGROUND_FILE_NAME);
            Bitmap bitmap = BitmapUtils.loadImageFromFile(backgroundFile.getAbsolutePath());
            if (bitmap != null) {
                customBg = new BitmapDrawable(mContext.getResources(), bitmap);
            } else {
                // Also used when the file exists but cannot be decoded.
                customBg = mContext.getResources().getDrawable(DEFAULT_MAIN_BG_RES);
            }
        }
        return customBg;
    }

    /**
     * Copies the image at path from into a screen-sized JPEG, rotated upright, scaled and centred
     * horizontally, and notifies the listener. It returns true only when every step completes. Any
     * exception, such as an undecodable source whose null bitmap fails at createBitmap, is caught
     * and gives false.
     */
    public boolean saveBackgroundDrawable(Activity act, String from) {
        boolean success = false;
        if (IOUtils.isExternalStorageWritable()) {
            File photoDirectory = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            photoDirectory.mkdirs();
            try {
                // The raw pixels do not include the EXIF rotation, which is applied separately
                // below.
                Bitmap bitmap = BitmapUtils.loadImageFromFile(from);
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(from);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Converts the EXIF orientation tag to degrees. Mirrored and transposed values
                // fall to the default and are not rotated.
                int orientation = 0;
                if (exif != null) {
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;
                        default:
                            orientation = 0;
                            break;
                    }
                }
                // With 0 degrees, createBitmap returns an unrotated bitmap of the same size.
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                Log.e(TAG, "saveBackgroundDrawable: rotateBitmap w h " + rotateBitmap.getWidth() + " x " + rotateBitmap.getHeight());
                QMUIDisplayHelper.getRealScreenSize(mContext);

                int screenWidth = QMUIDisplayHelper.getScreenWidth(act);

                int screenHeight = QMUIDisplayHelper.getUsefulScreenHeight(act);

                Bitmap scaledBitmap;
                // A landscape image is always scaled to the screen height, keeping its aspect
                // ratio, and its sides are cropped by the centring below.
                if (rotateBitmap.getWidth() > rotateBitmap.getHeight()) {
                    int width = rotateBitmap.getWidth() * screenHeight / rotateBitmap.getHeight();
                    scaledBitmap = Bitmap.createScaledBitmap(rotateBitmap, width, screenHeight, true);
                } else {
                    // A portrait image is scaled so that it covers the screen. Example: on a
                    // 1080x2160 screen (ratio 0.5), a 3000x4000 image (ratio 0.75) is wider, so it
                    // becomes 1620x2160. A 1000x3000 image (ratio 0.33) becomes 1080x3240.
                    float screenRatio = (float) screenWidth / (float) screenHeight;
                    float bitmapRatio = (float) rotateBitmap.getWidth() / (float) rotateBitmap.getHeight();
                    // Integer arithmetic multiplies before dividing, so the scaled side is
                    // truncated rather than rounded down early. For example, 3000 * 2160 / 4000 =
                    // 1620.
                    if (screenRatio < bitmapRatio) {
                        int width = rotateBitmap.getWidth() * screenHeight / rotateBitmap.getHeight();
                        scaledBitmap = Bitmap.createScaledBitmap(rotateBitmap, width, screenHeight, true);
                    } else {
                        int height = rotateBitmap.getHeight() * screenWidth / rotateBitmap.getWidth();
                        scaledBitmap = Bitmap.createScaledBitmap(rotateBitmap, screenWidth, height, true);
                    }
                }
                Log.e(TAG, "saveBackgroundDrawable: scaledBitmap w h " + scaledBitmap.getWidth() + " x " + scaledBitmap.getHeight());
                // The output always matches the usable screen size, so anything past it is cut
                // off.
                Bitmap targetBitmap = Bitmap.createBitmap(screenWidth, screenHeight, scaledBitmap.getConfig());
                Canvas canvas = new Canvas(targetBitmap);
                // Centres horizontally and aligns to the top. In the 1620-wide example the x
                // offset is -(1620 - 1080) / 2 = -270. A too-tall image like 1080x3240 is drawn at
                // 0,0 and its bottom is cut off.
                canvas.drawBitmap(scaledBitmap, -(scaledBitmap.getWidth() - screenWidth) / 2, 0, null);


                Log.e(TAG, "saveBackgroundDrawable: finalBitmap w h " + targetBitmap.getWidth() + " x " + targetBitmap.getHeight());
                File backgroundFile = new File(photoDirectory, PREF_KEY_BACKGROUND_FILE_NAME);
                BitmapUtils.saveBitmapToJPG(targetBitmap, backgroundFile);
                success = true;
                // Delivered through mHandler rather than through a preference, because the change
                // is a file and not a preference key.
                Message message = Message.obtain();
                message.obj = PREF_KEY_BACKGROUND_FILE_NAME;
                mHandler.sendMessage(message);
            } catch (Exception e) {
                // On failure the previously saved background file may still be present, and no
                // notification is sent.
                e.printStackTrace();
            }

        }
        return success;
    }

    /**
     * Reverts to the default background by deleting the saved file. loadBackgroundDrawable then
     * falls back to DEFAULT_MAIN_BG_RES.
     */
    public boolean setDefaultBackground() {
        boolean success = false;
        if (IOUtils.isExternalStorageWritable()) {
            File photoDirectory = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            photoDirectory.mkdirs();

            File bgFile = new File(photoDirectory, PREF_KEY_BACKGROUND_FILE_NAME);

            // Returns false, and sends no notification, when no custom file exists or the delete
            // fails.
            if (bgFile.exists()) {
                if (bgFile.delete()) {
                    success = true;
                    Message message = Message.obtain();
                    message.obj = PREF_KEY_BACKGROUND_FILE_NAME;
                    mHandler.sendMessage(message);
                }
            }

        }
        return success;
    }

    /**
     * Total number of giocos across all packs. An empty list gives 0.
     */
    private int countGiocos(ArrayList<ArrayList<GiocoObject>> packList) {
        int size = 0;
        for (int i = 0; i < packList.size(); i++) {
            size += packList.get(i).size();
        }
        return size;
    }

    /**
     * Records the unlock moment as whole seconds since the epoch, the unit isUnlockExpiry compares
     * against. The change only lasts if the packs are saved afterwards.
     */
    public static void setUnlockTime(GiocoObject giocoObject) {
        giocoObject.unlockTime = System.currentTimeMillis() / 1000L;
    }

    /**
     * An unlockTime of 0 counts as never unlocked, so it is always expired. Otherwise the unlock
     * expires once more than 864000 seconds have passed. Example: an unlock 900000 seconds ago is
     * expired, and one 800000 seconds ago is not.
     */
    public static boolean isUnlockExpiry(GiocoObject giocoObject) {
        if (giocoObject.unlockTime == 0) {
            return true;
        }
        // Exactly 864000 elapsed seconds is not yet expired, because the comparison is strictly
        // greater than.
        long i = System.currentTimeMillis() / 1000L - giocoObject.unlockTime;
        if (i > DEFAULT_EXPIRY_MILLIS) {
            return true;
        }
        return false;
    }

}
