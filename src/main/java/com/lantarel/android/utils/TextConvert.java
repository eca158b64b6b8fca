/*
 * Converts Japanese kana readings into other scripts and builds HTML ruby (furigana) markup from a
 * small text notation. Each kana converter is a chain of String.replace calls, where earlier and
 * longer patterns use up characters before shorter ones can match them. getFuriganaTypeText picks
 * one converter by index. convertText splits "{word;reading}" markup, converts each reading
 * through getFuriganaTypeText, and renders every piece through displayWord, producing a fragment
 * that makeHtml can wrap in a page. codeFilter works on its own and turns characters in selected
 * Unicode ranges into their decimal code values.
 */
package com.lantarel.android.utils;

/**
 * Has only static methods and no fields, so calls share no state and can run in any order. The
 * converters and codeFilter dereference their argument, so null input throws NullPointerException
 * there.
 */
public class TextConvert {

    // ひらがな→ローマ字
    public static String jHira2e(String in) {
        // 拗音
        in = in.replace("きぃ", "kyi");
        in = in.replace("ぎぃ", "gyi");
        in = in.replace("きぇ", "kye");
        in = in.replace("ぎぇ", "gye");
        in = in.replace("きゃ", "kya");
        in = in.replace("ぎゃ", "gya");
        in = in.replace("きゅ", "kyu");
        in = in.replace("ぎゅ", "gyu");
        in = in.replace("きょ", "kyo");
        in = in.replace("ぎょ", "gyo");
        in = in.replace("しぃ", "syi");
        in = in.replace("じぃ", "jyi");
        in = in.replace("しぇ", "she");
        in = in.replace("じぇ", "je");
        in = in.replace("しゃ", "sha");
        in = in.replace("じゃ", "ja");
        in = in.replace("しゅ", "shu");
        in = in.replace("じゅ", "ju");
        in = in.replace("しょ", "sho");
        in = in.replace("じょ", "jo");
        in = in.replace("ちぃ", "cyi");
        in = in.replace("ぢぃ", "dyi");
        in = in.replace("ちぇ", "che");
        in = in.replace("ぢぇ", "dye");
        in = in.replace("ちゃ", "cha");
        in = in.replace("ぢゃ", "dya");
        in = in.replace("ちゅ", "chu");
        in = in.replace("ぢゅ", "dyu");
        in = in.replace("ちょ", "cho");
        in = in.replace("ぢょ", "dyo");
        in = in.replace("にぃ", "nyi");
        in = in.replace("にぇ", "nye");
        in = in.replace("にゃ", "nya");
        in = in.replace("にゅ", "nyu");
        in = in.replace("にょ", "nyo");
        in = in.replace("ひぃ", "hyi");
        in = in.replace("びぃ", "byi");
        in = in.replace("ぴぃ", "pyi");
        in = in.replace("ひぇ", "hye");
        in = in.replace("びぇ", "bye");
        in = in.replace("ぴぇ", "pye");
        in = in.replace("ひゃ", "hya");
        in = in.replace("びゃ", "bya");
        in = in.replace("ぴゃ", "pya");
        in = in.replace("ひゅ", "hyu");
        in = in.replace("びゅ", "byu");
        in = in.replace("ぴゅ", "pyu");
        in = in.replace("ひょ", "hyo");
        in = in.replace("びょ", "byo");
        in = in.replace("ぴょ", "pyo");
        in = in.replace("ふぁ", "fa");
        in = in.replace("ふぃ", "fi");
        in = in.replace("ふぇ", "fe");
        in = in.replace("ふぉ", "fo");
        in = in.replace("みぃ", "myi");
        in = in.replace("みぇ", "mye");
        in = in.replace("みゃ", "mya");
        in = in.replace("みゅ", "myu");
        in = in.replace("みょ", "myo");
        in = in.replace("りぃ", "ryi");
        in = in.replace("りぇ", "rye");
        in = in.replace("りゃ", "rya");
        in = in.replace("りゅ", "ryu");
        in = in.replace("りょ", "ryo");
        // 清濁
        in = in.replace("か", "ka");
        in = in.replace("が", "ga");
        in = in.replace("き", "ki");
        in = in.replace("ぎ", "gi");
        in = in.replace("く", "ku");
        in = in.replace("ぐ", "gu");
        in = in.replace("け", "ke");
        in = in.replace("げ", "ge");
        in = in.replace("こ", "ko");
        in = in.replace("ご", "go");
        in = in.replace("さ", "sa");
        in = in.replace("ざ", "za");
        in = in.replace("し", "shi");
        in = in.replace("じ", "ji");
        in = in.replace("す", "su");
        in = in.replace("ず", "zu");
        in = in.replace("せ", "se");
        in = in.replace("ぜ", "ze");
        in = in.replace("そ", "so");
        in = in.replace("ぞ", "zo");
        in = in.replace("た", "ta");
        in = in.replace("だ", "da");
        in = in.replace("ち", "chi");
        in = in.replace("ぢ", "di");
        in = in.replace("つ", "tsu");
        in = in.replace("づ", "du");
        in = in.replace("て", "te");
        in = in.replace("で", "de");
        in = in.replace("と", "to");
        in = in.replace("ど", "do");
        in = in.replace("な", "na");
        in = in.replace("に", "ni");
        in = in.replace("ぬ", "nu");
        in = in.replace("ね", "ne");
        in = in.replace("の", "no");
        in = in.replace("は", "ha");
        in = in.replace("ば", "ba");
        in = in.replace("ぱ", "pa");
        in = in.replace("ひ", "hi");
        in = in.replace("び", "bi");
        in = in.replace("ぴ", "pi");
        in = in.replace("ふ", "fu");
        in = in.replace("ぶ", "bu");
        in = in.replace("ぷ", "pu");
        in = in.replace("へ", "he");
        in = in.replace("べ", "be");
        in = in.replace("ぺ", "pe");
        in = in.replace("ほ", "ho");
        in = in.replace("ぼ", "bo");
        in = in.replace("ぽ", "po");
        in = in.replace("ま", "ma");
        in = in.replace("み", "mi");
        in = in.replace("む", "mu");
        in = in.replace("め", "me");
        in = in.replace("も", "mo");
        in = in.replace("や", "ya");
        in = in.replace("ゆ", "yu");
        in = in.replace("よ", "yo");
        in = in.replace("ら", "ra");
        in = in.replace("り", "ri");
        in = in.replace("る", "ru");
        in = in.replace("れ", "re");
        in = in.replace("ろ", "ro");
        in = in.replace("わ", "wa");
        in = in.replace("ゐ", "wi");
        in = in.replace("ゑ", "we");
        in = in.replace("を", "wo");
        in = in.replace("ん", "n");
        in = in.replace("あ", "a");
        in = in.replace("い", "i");
        in = in.replace("う", "u");
        in = in.replace("え", "e");
        in = in.replace("お", "o");
        // 小文字
        in = in.replace("ぁ", "a");
        in = in.replace("ぃ", "i");
        in = in.replace("ぅ", "u");
        in = in.replace("ぇ", "e");
        in = in.replace("ぉ", "o");
        in = in.replace("ゃ", "ya");
        in = in.replace("ゅ", "yu");
        in = in.replace("ょ", "yo");
        in = in.replace("っ", "tu");
        // Each replace scans the whole string in turn, so call order decides which pattern
        // matches. Two-kana pairs are rewritten before their first kana alone; otherwise きゃ would
        // become "ki" plus ゃ, and then "kiya". Trace "きょう": "きょ" becomes "kyo", then "う" becomes
        // "u", giving "kyou". Every output is ASCII, so no replacement creates text a later
        // pattern can match. Small kana come last, so only those not used by a pair reach that
        // step. A lone っ becomes "tu" and does not double the next consonant: "がっこう" gives
        // "gatukou". Katakana and other characters match nothing and are returned as they are.
        return in;
    }

    // ひらがな・カタカナ→ハングル
    public static String jHira2jHangul(String in) {

        // 拗音+促音・撥音
        in = in.replace("きゃっ", "캿");
        in = in.replace("ぎゃっ", "걋");
        in = in.replace("きゃん", "캰");
        in = in.replace("ぎゃん", "갼");
        in = in.replace("きゅっ", "큣");
        in = in.replace("ぎゅっ", "귯");
        in = in.replace("きゅん", "큔");
        in = in.replace("ぎゅん", "균");
        in = in.replace("きょっ", "쿗");
        in = in.replace("ぎょっ", "굣");
        in = in.replace("きょん", "쿈");
        in = in.replace("ぎょん", "굔");

        in = in.replace("しゃっ", "샷");
        in = in.replace("じゃっ", "쟛");
        in = in.replace("しゃん", "샨");
        in = in.replace("じゃん", "쟌");
        in = in.replace("しゅっ", "슛");
        in = in.replace("じゅっ", "쥿");
        in = in.replace("しゅん", "슌");
        in = in.replace("じゅん", "쥰");
        in = in.replace("しょっ", "숏");
        in = in.replace("じょっ", "죳");
        in = in.replace("しょん", "숀");
        in = in.replace("じょん", "죤");

        in = in.replace("ちゃっ", "챳");
        in = in.replace("ぢゃっ", "쟛");
        in = in.replace("ちゃん", "챤");
        in = in.replace("ぢゃん", "쟌");
        in = in.replace("ちゅっ", "츗");
        in = in.replace("ぢゅっ", "쥿");
        in = in.replace("ちゅん", "츈");
        in = in.replace("ぢゅん", "쥰");
        in = in.replace("ちょっ", "춋");
        in = in.replace("ぢょっ", "죳");
        in = in.replace("ちょん", "쵼");
        in = in.replace("ぢょん", "죤");

        in = in.replace("にゃっ", "냣");
        in = in.replace("にゃん", "냔");
        in = in.replace("にゅっ", "뉫");
        in = in.replace("にゅん", "뉸");
        in = in.replace("にょっ", "뇻");
        in = in.replace("にょん", "뇬");

        in = in.replace("ひゃっ", "햣");
        in = in.replace("びゃっ", "뱟");
        in = in.replace("ぴゃっ", "퍗");
        in = in.replace("ひゃん", "햔");
        in = in.replace("びゃん", "뱐");
        in = in.replace("ぴゃん", "퍈");

        in = in.replace("ひゅっ", "흇");
        in = in.replace("びゅっ", "븃");
        in = in.replace("ぴゅっ", "퓻");
        in = in.replace("ひゅん", "휸");
        in = in.replace("びゅん", "뷴");
        in = in.replace("ぴゅん", "퓬");

        in = in.replace("ひょっ", "횻");
        in = in.replace("びょっ", "뵷");
        in = in.replace("ぴょっ", "푯");
        in = in.replace("ひょん", "횬");
        in = in.replace("びょん", "뵨");
        in = in.replace("ぴょん", "푠");

        in = in.replace("みゃっ", "먓");
        in = in.replace("みゃん", "먄");

        in = in.replace("みゅっ", "뮷");
        in = in.replace("みゅん", "뮨");

        in = in.replace("みょっ", "묫");
        in = in.replace("みょん", "묜");

        in = in.replace("りゃっ", "럇");
        in = in.replace("りゃん", "랸");

        in = in.replace("りゅっ", "륫");
        in = in.replace("りゅん", "륜");

        in = in.replace("りょっ", "룟");
        in = in.replace("りょん", "룐");

        // 基本
        in = in.replace("あっ", "앗");
        in = in.replace("あん", "안");
        in = in.replace("いっ", "잇");
        in = in.replace("いん", "인");
        in = in.replace("うっ", "웃");
        in = in.replace("うん", "운");
        in = in.replace("えっ", "엣");
        in = in.replace("えん", "엔");
        in = in.replace("おっ", "옷");
        in = in.replace("おん", "온");
        in = in.replace("かっ", "캇");
        in = in.replace("がっ", "갓");
        in = in.replace("かん", "칸");
        in = in.replace("がん", "간");
        in = in.replace("きっ", "킷");
        in = in.replace("ぎっ", "깃");
        in = in.replace("きゃ", "캬");
        in = in.replace("ぎゃ", "갸");
        in = in.replace("きゅ", "큐");
        in = in.replace("ぎゅ", "규");
        in = in.replace("きょ", "쿄");
        in = in.replace("ぎょ", "교");
        in = in.replace("きん", "킨");
        in = in.replace("ぎん", "긴");
        in = in.replace("くっ", "쿳");
        in = in.replace("ぐっ", "굿");
        in = in.replace("くん", "쿤");
        in = in.replace("ぐん", "군");
        in = in.replace("けっ", "켓");
        in = in.replace("げっ", "겟");
        in = in.replace("けん", "켄");
        in = in.replace("げん", "겐");
        in = in.replace("こっ", "콧");
        in = in.replace("ごっ", "곳");
        in = in.replace("こん", "콘");
        in = in.replace("ごん", "곤");
        in = in.replace("さっ", "삿");
        in = in.replace("ざっ", "잣");
        in = in.replace("さん", "산");
        in = in.replace("ざん", "잔");
        in = in.replace("しっ", "싯");
        in = in.replace("じっ", "짓");
        in = in.replace("しゃ", "샤");
        in = in.replace("じゃ", "쟈");
        in = in.replace("しゅ", "슈");
        in = in.replace("じゅ", "쥬");
        in = in.replace("しょ", "쇼");
        in = in.replace("じょ", "죠");
        in = in.replace("しん", "신");
        in = in.replace("じん", "진");
        in = in.replace("すっ", "슷");
        in = in.replace("ずっ", "즛");
        in = in.replace("すん", "슨");
        in = in.replace("ずん", "즌");
        in = in.replace("せっ", "셋");
        in = in.replace("ぜっ", "젯");
        in = in.replace("せん", "센");
        in = in.replace("ぜん", "젠");
        in = in.replace("そっ", "솟");
        in = in.replace("ぞっ", "좃");
        in = in.replace("そん", "손");
        in = in.replace("ぞん", "존");
        in = in.replace("たっ", "탓");
        in = in.replace("だっ", "닷");
        in = in.replace("たん", "탄");
        in = in.replace("だん", "단");
        in = in.replace("ちっ", "칫");
        in = in.replace("ぢっ", "짓");
        in = in.replace("ちゃ", "챠");
        in = in.replace("ぢゃ", "쟈");
        in = in.replace("ちゅ", "츄");
        in = in.replace("ぢゅ", "쥬");
        in = in.replace("ちょ", "쵸");
        in = in.replace("ぢょ", "죠");
        in = in.replace("ちん", "친");
        in = in.replace("ぢん", "진");
        in = in.replace("つっ", "츳");
        in = in.replace("づっ", "즛");
        in = in.replace("つん", "츤");
        in = in.replace("づん", "즌");
        in = in.replace("てっ", "텟");
        in = in.replace("でっ", "뎃");
        in = in.replace("てん", "텐");
        in = in.replace("でん", "덴");
        in = in.replace("とっ", "톳");
        in = in.replace("どっ", "돗");
        in = in.replace("とん", "톤");
        in = in.replace("どん", "돈");
        in = in.replace("なっ", "낫");
        in = in.replace("なん", "난");
        in = in.replace("にっ", "닛");
        in = in.replace("にゃ", "냐");
        in = in.replace("にゅ", "뉴");
        in = in.replace("にょ", "뇨");
        in = in.replace("にん", "닌");
        in = in.replace("ぬっ", "눗");
        in = in.replace("ぬん", "눈");
        in = in.replace("ねっ", "넷");
        in = in.replace("ねん", "넨");
        in = in.replace("のっ", "놋");
        in = in.replace("のん", "논");
        in = in.replace("はっ", "핫");
        in = in.replace("ばっ", "밧");
        in = in.replace("ぱっ", "팟");
        in = in.replace("はん", "한");
        in = in.replace("ばん", "반");
        in = in.replace("ぱん", "판");
        in = in.replace("ひっ", "힛");
        in = in.replace("びっ", "빗");
        in = in.replace("ぴっ", "핏");
        in = in.replace("ひゃ", "햐");
        in = in.replace("びゃ", "뱌");
        in = in.replace("ぴゃ", "퍄");
        in = in.replace("ひゅ", "휴");
        in = in.replace("びゅ", "뷰");
        in = in.replace("ぴゅ", "퓨");
        in = in.replace("ひょ", "효");
        in = in.replace("びょ", "뵤");
        in = in.replace("ぴょ", "표");
        in = in.replace("ひん", "힌");
        in = in.replace("びん", "빈");
        in = in.replace("ぴん", "핀");
        in = in.replace("ふっ", "훗");
        in = in.replace("ぶっ", "붓");
        in = in.replace("ぷっ", "풋");
        in = in.replace("ふん", "훈");
        in = in.replace("ぶん", "분");
        in = in.replace("ぷん", "푼");
        in = in.replace("へっ", "헷");
        in = in.replace("べっ", "벳");
        in = in.replace("ぺっ", "펫");
        in = in.replace("へん", "헨");
        in = in.replace("べん", "벤");
        in = in.replace("ぺん", "펜");
        in = in.replace("ほっ", "홋");
        in = in.replace("ぼっ", "봇");
        in = in.replace("ぽっ", "폿");
        in = in.replace("ほん", "혼");
        in = in.replace("ぼん", "본");
        in = in.replace("ぽん", "폰");
        in = in.replace("まっ", "맛");
        in = in.replace("まん", "만");
        in = in.replace("みっ", "밋");
        in = in.replace("みゃ", "먀");
        in = in.replace("みゅ", "뮤");
        in = in.replace("みょ", "묘");
        in = in.replace("みん", "민");
        in = in.replace("むっ", "뭇");
        in = in.replace("むん", "문");
        in = in.replace("めっ", "멧");
        in = in.replace("めん", "멘");
        in = in.replace("もっ", "못");
        in = in.replace("もん", "몬");
        in = in.replace("やっ", "얏");
        in = in.replace("やん", "얀");
        in = in.replace("ゆっ", "윳");
        in = in.replace("ゆん", "윤");
        in = in.replace("よっ", "욧");
        in = in.replace("よん", "욘");

        in = in.replace("らっ", "랏");
        in = in.replace("らん", "란");
        in = in.replace("りっ", "릿");
        in = in.replace("りゃ", "랴");
        in = in.replace("りゅ", "류");
        in = in.replace("りょ", "료");
        in = in.replace("りん", "린");
        in = in.replace("るっ", "룻");
        in = in.replace("るん", "룬");
        in = in.replace("れっ", "렛");
        in = in.replace("れん", "렌");
        in = in.replace("ろっ", "롯");
        in = in.replace("ろん", "론");
        in = in.replace("わっ", "왓");
        in = in.replace("わん", "완");
        in = in.replace("をっ", "웟");
        in = in.replace("をん", "원");

        // 一文字の処理
        in = in.replace("あ", "아");
        in = in.replace("い", "이");
        in = in.replace("う", "우");
        in = in.replace("え", "에");
        in = in.replace("お", "오");
        in = in.replace("か", "카");
        in = in.replace("が", "가");
        in = in.replace("き", "키");
        in = in.replace("ぎ", "기");
        in = in.replace("く", "쿠");
        in = in.replace("ぐ", "구");
        in = in.replace("け", "케");
        in = in.replace("げ", "게");
        in = in.replace("こ", "코");
        in = in.replace("ご", "고");
        in = in.replace("さ", "사");
        in = in.replace("ざ", "자");
        in = in.replace("し", "시");
        in = in.replace("じ", "지");
        in = in.replace("す", "스");
        in = in.replace("ず", "즈");
        in = in.replace("せ", "세");
        in = in.replace("ぜ", "제");
        in = in.replace("そ", "소");
        in = in.replace("ぞ", "조");
        in = in.replace("た", "타");
        in = in.replace("だ", "다");
        in = in.replace("ち", "치");
        in = in.replace("ぢ", "지");
        in = in.replace("っ", "읏");
        in = in.replace("つ", "츠");
        in = in.replace("づ", "즈");
        in = in.replace("て", "테");
        in = in.replace("で", "데");
        in = in.replace("と", "토");
        in = in.replace("ど", "도");
        in = in.replace("な", "나");
        in = in.replace("に", "니");
        in = in.replace("ぬ", "누");
        in = in.replace("ね", "네");
        in = in.replace("の", "노");
        in = in.replace("は", "하");
        in = in.replace("ば", "바");
        in = in.replace("ぱ", "파");
        in = in.replace("ひ", "히");
        in = in.replace("び", "비");
        in = in.replace("ぴ", "피");
        in = in.replace("ふ", "후");
        in = in.replace("ぶ", "부");
        in = in.replace("ぷ", "푸");
        in = in.replace("へ", "헤");
        in = in.replace("べ", "베");
        in = in.replace("ぺ", "페");
        in = in.replace("ほ", "호");
        in = in.replace("ぼ", "보");
        in = in.replace("ぽ", "포");
        in = in.replace("ま", "마");
        in = in.replace("み", "미");
        in = in.replace("む", "무");
        in = in.replace("め", "메");
        in = in.replace("も", "모");
        in = in.replace("や", "야");
        in = in.replace("ゆ", "유");
        in = in.replace("よ", "요");
        in = in.replace("ら", "라");
        in = in.replace("り", "리");
        in = in.replace("る", "루");
        in = in.replace("れ", "레");
        in = in.replace("ろ", "로");
        in = in.replace("わ", "와");
        in = in.replace("を", "워");
        in = in.replace("ん", "은");

        // カタカナの処理
        in = in.replace("キャッ", "캿");
        in = in.replace("ギャッ", "걋");
        in = in.replace("キャン", "캰");
        in = in.replace("ギャン", "갼");

        in = in.replace("キュッ", "큣");
        in = in.replace("ギュッ", "귯");
        in = in.replace("キュン", "큔");
        in = in.replace("ギュン", "균");

        in = in.replace("キョッ", "쿗");
        in = in.replace("ギョッ", "굣");
        in = in.replace("キョン", "쿈");
        in = in.replace("ギョン", "굔");

        in = in.replace("シャッ", "샷");
        in = in.replace("ジャッ", "쟛");
        in = in.replace("シャン", "샨");
        in = in.replace("ジャン", "쟌");

        in = in.replace("シュッ", "슛");
        in = in.replace("ジュッ", "쥿");
        in = in.replace("シュン", "슌");
        in = in.replace("ジュン", "쥰");

        in = in.replace("ショッ", "숏");
        in = in.replace("ジョッ", "죳");
        in = in.replace("ション", "숀");
        in = in.replace("ジョン", "죤");

        in = in.replace("チャッ", "챳");
        in = in.replace("ヂャッ", "쟛");
        in = in.replace("チャン", "챤");
        in = in.replace("ヂャン", "쟌");

        in = in.replace("チュッ", "츗");
        in = in.replace("ヂュッ", "쥿");
        in = in.replace("チュン", "츈");
        in = in.replace("ヂュン", "쥰");

        in = in.replace("チョッ", "춋");
        in = in.replace("ヂョッ", "죳");
        in = in.replace("チョン", "쵼");
        in = in.replace("ヂョン", "죤");

        in = in.replace("ニャッ", "냣");
        in = in.replace("ニャン", "냔");
        in = in.replace("ニュッ", "뉫");
        in = in.replace("ニュン", "뉸");
        in = in.replace("ニョッ", "뇻");
        in = in.replace("ニョン", "뇬");

        in = in.replace("ヒャッ", "햣");
        in = in.replace("ビャッ", "뱟");
        in = in.replace("ピャッ", "퍗");
        in = in.replace("ヒャン", "햔");
        in = in.replace("ビャン", "뱐");
        in = in.replace("ピャン", "퍈");
        in = in.replace("ヒュッ", "흇");
        in = in.replace("ビュッ", "븃");
        in = in.replace("ピュッ", "퓻");
        in = in.replace("ヒュン", "휸");
        in = in.replace("ビュン", "뷴");
        in = in.replace("ピュン", "퓬");

        in = in.replace("ヒョッ", "횻");
        in = in.replace("ビョッ", "뵷");
        in = in.replace("ピョッ", "푯");
        in = in.replace("ヒョン", "횬");
        in = in.replace("ビョン", "뵨");
        in = in.replace("ピョン", "푠");

        in = in.replace("ミャッ", "먓");
        in = in.replace("ミャン", "먄");

        in = in.replace("ミュッ", "뮷");
        in = in.replace("ミュン", "뮨");

        in = in.replace("ミョッ", "묫");
        in = in.replace("ミョン", "묜");

        in = in.replace("リャッ", "럇");
        in = in.replace("リャン", "랸");

        in = in.replace("リュッ", "륫");
        in = in.replace("リュン", "륜");

        in = in.replace("リョッ", "룟");
        in = in.replace("リョン", "룐");

        in = in.replace("アッ", "앗");
        in = in.replace("アン", "안");
        in = in.replace("イッ", "잇");
        in = in.replace("イン", "인");
        in = in.replace("ウッ", "웃");
        in = in.replace("ウン", "운");
        in = in.replace("エッ", "엣");
        in = in.replace("エン", "엔");
        in = in.replace("オッ", "옷");
        in = in.replace("オン", "온");
        in = in.replace("カッ", "캇");
        in = in.replace("ガッ", "갓");
        in = in.replace("カン", "칸");
        in = in.replace("ガン", "간");
        in = in.replace("キッ", "킷");
        in = in.replace("ギッ", "깃");
        in = in.replace("キャ", "캬");
        in = in.replace("ギャ", "갸");
        in = in.replace("キュ", "큐");
        in = in.replace("ギュ", "규");
        in = in.replace("キョ", "쿄");
        in = in.replace("ギョ", "교");
        in = in.replace("キン", "킨");
        in = in.replace("ギン", "긴");
        in = in.replace("クッ", "쿳");
        in = in.replace("グッ", "굿");
        in = in.replace("クン", "쿤");
        in = in.replace("グン", "군");
        in = in.replace("ケッ", "켓");
        in = in.replace("ゲッ", "겟");
        in = in.replace("ケン", "켄");
        in = in.replace("ゲン", "겐");
        in = in.replace("コッ", "콧");
        in = in.replace("ゴッ", "곳");
        in = in.replace("コン", "콘");
        in = in.replace("ゴン", "곤");
        in = in.replace("サッ", "삿");
        in = in.replace("ザッ", "잣");
        in = in.replace("サン", "산");
        in = in.replace("ザン", "잔");
        in = in.replace("シッ", "싯");
        in = in.replace("ジッ", "짓");
        in = in.replace("シャ", "샤");
        in = in.replace("ジャ", "쟈");
        in = in.replace("シュ", "슈");
        in = in.replace("ジュ", "쥬");
        in = in.replace("ショ", "쇼");
        in = in.replace("ジョ", "죠");
        in = in.replace("シン", "신");
        in = in.replace("ジン", "진");
        in = in.replace("スッ", "슷");
        in = in.replace("ズッ", "즛");
        in = in.replace("スン", "슨");
        in = in.replace("ズン", "즌");
        in = in.replace("セッ", "셋");
        in = in.replace("ゼッ", "젯");
        in = in.replace("セン", "센");
        in = in.replace("ゼン", "젠");
        in = in.replace("ソッ", "솟");
        in = in.replace("ゾッ", "좃");
        in = in.replace("ソン", "손");
        in = in.replace("ゾン", "존");
        in = in.replace("タッ", "탓");
        in = in.replace("ダッ", "닷");
        in = in.replace("タン", "탄");
        in = in.replace("ダン", "단");
        in = in.replace("チッ", "칫");
        in = in.replace("ヂッ", "짓");
        in = in.replace("チャ", "챠");
        in = in.replace("ヂャ", "쟈");
        in = in.replace("チュ", "츄");
        in = in.replace("ヂュ", "쥬");
        in = in.replace("チョ", "쵸");
        in = in.replace("ヂョ", "죠");
        in = in.replace("チン", "친");
        in = in.replace("ヂン", "진");
        in = in.replace("ツッ", "츳");
        in = in.replace("ヅッ", "즛");
        in = in.replace("ツン", "츤");
        in = in.replace("ヅン", "즌");
        in = in.replace("テッ", "텟");
        in = in.replace("デッ", "뎃");
        in = in.replace("テン", "텐");
        in = in.replace("デン", "덴");
        in = in.replace("トッ", "톳");
        in = in.replace("ドッ", "돗");
        in = in.replace("トン", "톤");
        in = in.replace("ドン", "돈");
        in = in.replace("ナッ", "낫");
        in = in.replace("ナン", "난");
        in = in.replace("ニッ", "닛");
        in = in.replace("ニャ", "냐");
        in = in.replace("ニュ", "뉴");
        in = in.replace("ニョ", "뇨");
        in = in.replace("ニン", "닌");
        in = in.replace("ヌッ", "눗");
        in = in.replace("ヌン", "눈");
        in = in.replace("ネッ", "넷");
        in = in.replace("ネン", "넨");
        in = in.replace("ノッ", "놋");
        in = in.replace("ノン", "논");
        in = in.replace("ハッ", "핫");
        in = in.replace("バッ", "밧");
        in = in.replace("パッ", "팟");
        in = in.replace("ハン", "한");
        in = in.replace("バン", "반");
        in = in.replace("パン", "판");
        in = in.replace("ヒッ", "힛");
        in = in.replace("ビッ", "빗");
        in = in.replace("ピッ", "핏");
        in = in.replace("ヒャ", "햐");
        in = in.replace("ビャ", "뱌");
        in = in.replace("ピャ", "퍄");
        in = in.replace("ヒュ", "휴");
        in = in.replace("ビュ", "뷰");
        in = in.replace("ピュ", "퓨");
        in = in.replace("ヒョ", "효");
        in = in.replace("ビョ", "뵤");
        in = in.replace("ピョ", "표");
        in = in.replace("ヒン", "힌");
        in = in.replace("ビン", "빈");
        in = in.replace("ピン", "핀");
        in = in.replace("フッ", "훗");
        in = in.replace("ブッ", "붓");
        in = in.replace("プッ", "풋");
        in = in.replace("フン", "훈");
        in = in.replace("ブン", "분");
        in = in.replace("プン", "푼");
        in = in.replace("ヘッ", "헷");
        in = in.replace("ベッ", "벳");
        in = in.replace("ペッ", "펫");
        in = in.replace("ヘン", "헨");
        in = in.replace("ベン", "벤");
        in = in.replace("ペン", "펜");
        in = in.replace("ホッ", "홋");
        in = in.replace("ボッ", "봇");
        in = in.replace("ポッ", "폿");
        in = in.replace("ホン", "혼");
        in = in.replace("ボン", "본");
        in = in.replace("ポン", "폰");
        in = in.replace("マッ", "맛");
        in = in.replace("マン", "만");
        in = in.replace("ミッ", "밋");
        in = in.replace("ミャ", "먀");
        in = in.replace("ミュ", "뮤");
        in = in.replace("ミョ", "묘");
        in = in.replace("ミン", "민");
        in = in.replace("ムッ", "뭇");
        in = in.replace("ムン", "문");
        in = in.replace("メッ", "멧");
        in = in.replace("メン", "멘");
        in = in.replace("モッ", "못");
        in = in.replace("モン", "몬");
        in = in.replace("ヤッ", "얏");
        in = in.replace("ヤン", "얀");
        in = in.replace("ユッ", "윳");
        in = in.replace("ユン", "윤");
        in = in.replace("ヨッ", "욧");
        in = in.replace("ヨン", "욘");

        in = in.replace("ラッ", "랏");
        in = in.replace("ラン", "란");
        in = in.replace("リッ", "릿");
        in = in.replace("リャ", "랴");
        in = in.replace("リュ", "류");
        in = in.replace("リョ", "료");
        in = in.replace("リン", "린");
        in = in.replace("ルッ", "룻");
        in = in.replace("ルン", "룬");
        in = in.replace("レッ", "렛");
        in = in.replace("レン", "렌");
        in = in.replace("ロッ", "롯");
        in = in.replace("ロン", "론");
        in = in.replace("ワッ", "왓");
        in = in.replace("ワン", "완");
        in = in.replace("ヲッ", "웟");
        in = in.replace("ヲン", "원");

        // 一文字の処理
        in = in.replace("ア", "아");
        in = in.replace("イ", "이");
        in = in.replace("ウ", "우");
        in = in.replace("エ", "에");
        in = in.replace("オ", "오");
        in = in.replace("カ", "카");
        in = in.replace("ガ", "가");
        in = in.replace("キ", "키");
        in = in.replace("ギ", "기");
        in = in.replace("ク", "쿠");
        in = in.replace("グ", "구");
        in = in.replace("ケ", "케");
        in = in.replace("ゲ", "게");
        in = in.replace("コ", "코");
        in = in.replace("ゴ", "고");
        in = in.replace("サ", "사");
        in = in.replace("ザ", "자");
        in = in.replace("シ", "시");
        in = in.replace("ジ", "지");
        in = in.replace("ス", "스");
        in = in.replace("ズ", "즈");
        in = in.replace("セ", "세");
        in = in.replace("ゼ", "제");
        in = in.replace("ソ", "소");
        in = in.replace("ゾ", "조");
        in = in.replace("タ", "타");
        in = in.replace("ダ", "다");
        in = in.replace("チ", "치");
        in = in.replace("ヂ", "지");
        in = in.replace("ッ", "읏");
        in = in.replace("ツ", "츠");
        in = in.replace("ヅ", "즈");
        in = in.replace("テ", "테");
        in = in.replace("デ", "데");
        in = in.replace("ト", "토");
        in = in.replace("ド", "도");
        in = in.replace("ナ", "나");
        in = in.replace("ニ", "니");
        in = in.replace("ヌ", "누");
        in = in.replace("ネ", "네");
        in = in.replace("ノ", "노");
        in = in.replace("ハ", "하");
        in = in.replace("バ", "바");
        in = in.replace("パ", "파");
        in = in.replace("ヒ", "히");
        in = in.replace("ビ", "비");
        in = in.replace("ピ", "피");
        in = in.replace("フ", "후");
        in = in.replace("ブ", "부");
        in = in.replace("プ", "푸");
        in = in.replace("ヘ", "헤");
        in = in.replace("ベ", "베");
        in = in.replace("ペ", "페");
        in = in.replace("ホ", "호");
        in = in.replace("ボ", "보");
        in = in.replace("ポ", "포");
        in = in.replace("マ", "마");
        in = in.replace("ミ", "미");
        in = in.replace("ム", "무");
        in = in.replace("メ", "메");
        in = in.replace("モ", "모");
        in = in.replace("ヤ", "야");
        in = in.replace("ユ", "유");
        in = in.replace("ヨ", "요");
        in = in.replace("ラ", "라");
        in = in.replace("リ", "리");
        in = in.replace("ル", "루");
        in = in.replace("レ", "레");
        in = in.replace("ロ", "로");
        in = in.replace("ワ", "와");
        in = in.replace("ヲ", "워");
        in = in.replace("ン", "은");
        in = in.replace("ヴ", "부");

        in = in.replace("ー", "ㅡ");
        in = in.replace("、", ","); // 全角を半角にする
        in = in.replace("。", "."); // 全角を半角にする

        // Replacements run longest first. The first tier is a yōon plus っ or ん (three kana). Next
        // come a kana plus っ or ん, and the yōon pairs. Single kana come last. All hiragana tiers
        // run, then the same tiers for katakana. Outputs are Hangul or ASCII, which no pattern
        // matches, so a converted kana is never rewritten. Trace "かっか": "かっ" becomes 캇, then "か"
        // becomes 카, giving 캇카. "きゃん" is taken whole as 캰 before "きゃ" can claim it. A っ or ん left
        // after the pair tiers becomes its own syllable, 읏 or 은. Kana with no pattern, such as the
        // small vowels ぁ to ぉ and ァ to ォ, or ゐ, pass through unchanged.
        return in;
    }

    // ひらがな→カタカナ
    public static String jHira2jKata(String in) {
        // ぁ → ァ
        in = in.replace("ぁ", "ァ");

        // あ → ア
        in = in.replace("あ", "ア");

        // ぃ → ィ
        in = in.replace("ぃ", "ィ");

        // い → イ
        in = in.replace("い", "イ");

        // ぅ → ゥ
        in = in.replace("ぅ", "ゥ");

        // う → ウ
        in = in.replace("う", "ウ");

        // ぇ → ェ
        in = in.replace("ぇ", "ェ");

        // え → エ
        in = in.replace("え", "エ");

        // ぉ → ォ
        in = in.replace("ぉ", "ォ");

        // お → オ
        in = in.replace("お", "オ");

        // か → カ
        in = in.replace("か", "カ");

        // が → ガ
        in = in.replace("が", "ガ");

        // き → キ
        in = in.replace("き", "キ");

        // ぎ → ギ
        in = in.replace("ぎ", "ギ");

        // く → ク
        in = in.replace("く", "ク");

        // ぐ → グ
        in = in.replace("ぐ", "グ");

        // け → ケ
        in = in.replace("け", "ケ");

        // げ → ゲ
        in = in.replace("げ", "ゲ");

        // こ → コ
        in = in.replace("こ", "コ");

        // ご → ゴ
        in = in.replace("ご", "ゴ");

        // さ → サ
        in = in.replace("さ", "サ");

        // ざ → ザ
        in = in.replace("ざ", "ザ");

        // し → シ
        in = in.replace("し", "シ");

        // じ → ジ
        in = in.replace("じ", "ジ");

        // す → ス
        in = in.replace("す", "ス");

        // ず → ズ
        in = in.replace("ず", "ズ");

        // せ → セ
        in = in.replace("せ", "セ");

        // ぜ → ゼ
        in = in.replace("ぜ", "ゼ");

        // そ → ソ
        in = in.replace("そ", "ソ");

        // ぞ → ゾ
        in = in.replace("ぞ", "ゾ");

        // た → タ
        in = in.replace("た", "タ");

        // だ → ダ
        in = in.replace("だ", "ダ");

        // ち → チ
        in = in.replace("ち", "チ");

        // ぢ → ヂ
        in = in.replace("ぢ", "ヂ");

        // っ → ッ
        in = in.replace("っ", "ッ");

        // つ → ツ
        in = in.replace("つ", "ツ");

        // づ → ヅ
        in = in.replace("づ", "ヅ");

        // て → テ
        in = in.replace("て", "テ");

        // で → デ
        in = in.replace("で", "デ");

        // と → ト
        in = in.replace("と", "ト");

        // ど → ド
        in = in.replace("ど", "ド");

        // な → ナ
        in = in.replace("な", "ナ");

        // に → ニ
        in = in.replace("に", "ニ");

        // ぬ → ヌ
        in = in.replace("ぬ", "ヌ");

        // ね → ネ
        in = in.replace("ね", "ネ");

        // の → ノ
        in = in.replace("の", "ノ");

        // は → ハ
        in = in.replace("は", "ハ");

        // ば → バ
        in = in.replace("ば", "バ");

        // ぱ → パ
        in = in.replace("ぱ", "パ");

        // ひ → ヒ
        in = in.replace("ひ", "ヒ");

        // び → ビ
        in = in.replace("び", "ビ");

        // ぴ → ピ
        in = in.replace("ぴ", "ピ");

        // ふ → フ
        in = in.replace("ふ", "フ");

        // ぶ → ブ
        in = in.replace("ぶ", "ブ");

        // ぷ → プ
        in = in.replace("ぷ", "プ");

        // へ → ヘ
        in = in.replace("へ", "ヘ");

        // べ → ベ
        in = in.replace("べ", "ベ");

        // ぺ → ペ
        in = in.replace("ぺ", "ペ");

        // ほ → ホ
        in = in.replace("ほ", "ホ");

        // ぼ → ボ
        in = in.replace("ぼ", "ボ");

        // ぽ → ポ
        in = in.replace("ぽ", "ポ");

        // ま → マ
        in = in.replace("ま", "マ");

        // み → ミ
        in = in.replace("み", "ミ");

        // む → ム
        in = in.replace("む", "ム");

        // め → メ
        in = in.replace("め", "メ");

        // も → モ
        in = in.replace("も", "モ");

        // ゃ → ャ
        in = in.replace("ゃ", "ャ");

        // や → ヤ
        in = in.replace("や", "ヤ");

        // ゅ → ュ
        in = in.replace("ゅ", "ュ");

        // ゆ → ユ
        in = in.replace("ゆ", "ユ");

        // ょ → ョ
        in = in.replace("ょ", "ョ");

        // よ → ヨ
        in = in.replace("よ", "ヨ");

        // ら → ラ
        in = in.replace("ら", "ラ");

        // り → リ
        in = in.replace("り", "リ");

        // る → ル
        in = in.replace("る", "ル");

        // れ → レ
        in = in.replace("れ", "レ");

        // ろ → ロ
        in = in.replace("ろ", "ロ");

        // ゎ → ヮ
        in = in.replace("ゎ", "ヮ");

        // わ → ワ
        in = in.replace("わ", "ワ");

        // を → ヲ
        in = in.replace("を", "ヲ");

        // ん → ン
        in = in.replace("ん", "ン");

        // Each replacement maps one hiragana to its katakana form and emits only katakana, so the
        // order of the calls does not change the result. Trace "きゃっと": き, ゃ, っ and と are replaced
        // one by one, giving "キャット". Characters with no line here, such as ゐ, ゑ or ゔ, stay
        // hiragana. Katakana, kanji and Latin text pass through untouched.
        return in;
    }

    /**
     * Turns text into a string of decimal UTF-16 code values. It keeps only characters inside the
     * ranges below and drops the rest without notice. The numbers are joined with no separator, so
     * the output cannot always be split back into characters: "AB" gives "6566", and "あ" (0x3042)
     * gives "12354".
     */
    public static String codeFilter(String text) {
        // Collects the decimal values. It stays empty when no character falls in a range.
        StringBuilder resultCode = new StringBuilder();

        // Walks UTF-16 code units. A character outside the Basic Multilingual Plane therefore
        // arrives as two surrogate halves in 0xD800 to 0xDFFF, which no branch covers, so such
        // characters are dropped entirely.
        for (char c: text.toCharArray()) {

            // Branches are tested in order, and each appends the same value, so only membership in
            // the union of ranges matters. The union is 0x0020–0x024F, 0x2E80–0x2FDF,
            // 0x3000–0x30FF, 0x3190–0x319F, 0x31C0–0x4DBF, 0x4E00–0x9FFF and 0xFF00–0xFFEF.
            // Everything else produces nothing. Examples are tab and newline (below 0x20),
            // 0x4DC0–0x4DFF, and Hangul syllables.
            if(c >= 0x0020 && c <= 0x024F) {
                // Latin字母
                resultCode.append((int)c);
            }
            else if(c >= 0x2E80 && c <= 0x2FDF) {
                // 部首
                resultCode.append((int)c);
            }
            else if(c >= 0x3000 && c <= 0x303F) {
                // CJK記号・句読点
                resultCode.append((int)c);
            }
            else if(c >= 0x31C0 && c <= 0x31EF) {
                // Code values 0x31A0 to 0x31BF, between this range and the 0x3190–0x319F branch
                // below, match no branch and are dropped.
                resultCode.append((int)c);
            }
            else if(c >= 0x3200 && c <= 0x4DBF) {
                // 丸文字
                resultCode.append((int)c);
            }
            else if(c >= 0x4E00 && c <= 0x4FFF) {
                // 0x4E00 to 0x4FFF also lies inside the final 0x4E00–0x9FFF branch. This branch is
                // tested first and takes those characters, with the same output, so the final
                // branch in effect adds only 0x5000 to 0x9FFF.
                resultCode.append((int)c);
            }
            else if(c >= 0x3040 && c <= 0x30FF) {
                // 仮名
                resultCode.append((int)c);
            }
            else if(c >= 0x3190 && c <= 0x319F) {
                // This range is kept, but the code values just below it, 0x3100 to 0x318F, match
                // no branch and are dropped.
                resultCode.append((int)c);
            }
            else if(c >= 0x31F0 && c <= 0x31FF) {
                // Joins the 0x31C0–0x31EF range above and the 0x3200–0x4DBF range, so these three
                // branches together keep one unbroken run from 0x31C0 to 0x4DBF.
                resultCode.append((int)c);
            }
            else if(c >= 0xFF00 && c <= 0xFFEF) {
                // 半幅文字
                resultCode.append((int)c);
            }
            else if(c >= 0x4E00 && c <= 0x9FFF) {
                // CJK（漢字）
                resultCode.append((int)c);
            }
        }
        // Returns "" for empty input or when nothing matches. Each kept char adds 2 to 5 digits,
        // from "32" for a space up to "65519" for 0xFFEF.
        return resultCode.toString();
    }

    /**
     * Picks the converter for the reading script chosen by index. 0 keeps the hiragana as given, 1
     * gives katakana, 2 romaji and 3 Hangul. Any other index returns the text unchanged, because
     * no case matches and control reaches the return directly.
     */
    public static String getFuriganaTypeText(String text, int furiganaTypeIndex) {
        // Each case ends with break, so at most one converter runs per call.
        switch (furiganaTypeIndex) {
            // A reading given in hiragana is returned as written. So is one in another script,
            // since nothing is applied.
            case 0:
                // Hira
                break;
            // Only hiragana is rewritten. Katakana already in the reading stays as it is.
            case 1:
                // Kata
                text = jHira2jKata(text);
                break;
            // jHira2e reads hiragana only. Katakana in the reading passes through unchanged into
            // the romaji result.
            case 2:
                // ローマ字
                text = jHira2e(text);
                break;
            // The Hangul converter handles both hiragana and katakana, so readings in either
            // script are converted here.
            case 3:
                // ハングル
                text = jHira2jHangul(text);
                break;
        }
        // Returns the same reference when no conversion ran. For null text with index 0 or an
        // unmatched index, null comes back without an exception, because the switch only tests the
        // int.
        return text;
    }

    /**
     * Parses markup of the form "{word;reading}following text" into ruby HTML. The text is cut at
     * each "{", and each piece at "}". The part before "}" is a word with an optional ";reading";
     * the part after it is plain text. Readings are converted by getFuriganaTypeText. When
     * isFuriganaDisplay is false they are still converted, but then replaced by
     * Constant.HTML_WHITE_SPACE. Every piece, with or without a reading, is emitted as a ruby
     * element through displayWord.
     */
    public static String convertText(String text, int furiganaTypeIndex, int colorIndex, boolean isFuriganaDisplay) {
        // Grows by repeated concatenation. Empty text still yields one ruby element with an empty
        // base, because "".split returns a single empty string.
        String resultText = "";
        // split takes a regular expression, hence the escaped brace. A leading "{" yields an empty
        // first piece, which is still rendered as an empty ruby element. split removes trailing
        // empty strings, so a "{" at the very end adds nothing.
        String[] splitText = text.split("\\{");
        // Trace "{漢字;かんじ}です" with index 1. The pieces are "" and "漢字;かんじ}です". The first gives an
        // empty ruby element. The second gives 漢字 over カンジ, then です with a blank reading.
        for (String part: splitText) {

            // split drops trailing empty strings, so a piece ending exactly at "}", as in
            // "漢字;かんじ}" at the end of the text, yields one element instead of two. The else branch
            // below handles it.
            String[] splitGroup = part.split("\\}");

            // Two or more elements means text follows the "}". Elements past the second, from an
            // extra "}" in the same piece, are not emitted.
            if (splitGroup.length > 1) {
                // Only the first two ";"-separated fields are used. A third or later field is
                // ignored.
                String[] wordText = splitGroup[0].split(";");

                // The word has a reading. Without a ";", the word gets the blank placeholder as
                // its ruby text instead.
                if (wordText.length > 1) {
                    // Conversion runs before the display check, so it happens even when the result
                    // is then discarded.
                    wordText[1] = getFuriganaTypeText(wordText[1], furiganaTypeIndex);
                    if (!isFuriganaDisplay) {
                        // Replaces only the ruby text. The <rt> element is still emitted, so the
                        // markup has the same structure whether readings are shown or not.
                        wordText[1] = Constant.HTML_WHITE_SPACE;
                    }
                    // displayWord also moves a break marker found at either end of the word or the
                    // reading outside the ruby element.
                    resultText += displayWord(wordText[0], wordText[1]);
                } else {
                    // A braced word with no ";" still becomes a ruby element, with the blank
                    // placeholder as its reading.
                    resultText += displayWord(wordText[0], Constant.HTML_WHITE_SPACE);
                }
                // 「}」の後に続く文字列
                resultText += displayWord(splitGroup[1], Constant.HTML_WHITE_SPACE);
            } else {
                // Reached both for plain text with no "}" and for a braced word that ends the
                // text, whose "}" split has already removed. Both are parsed for ";" the same way,
                // so a ";" in plain text also splits word from reading.
                String[] wordText = splitGroup[0].split(";");

                // The same reading handling as in the braced branch above: the reading is
                // converted, then blanked when display is off.
                if (wordText.length > 1) {
                    wordText[1] = getFuriganaTypeText(wordText[1], furiganaTypeIndex);
                    if (!isFuriganaDisplay) {
                        wordText[1] = Constant.HTML_WHITE_SPACE;
                    }
                    resultText += displayWord(wordText[0], wordText[1]);
                } else {
                    // With no ";", the whole piece is emitted with a blank reading.
                    resultText += displayWord(part, Constant.HTML_WHITE_SPACE);
                }
            }
        }
        // The result is a run of ruby elements and converted breaks with no enclosing document.
        // makeHtml is the method here that wraps such a fragment in a page.
        return resultText;
    }

    /**
     * Wraps one word in a ruby element with reading as its ruby text. A leading or trailing
     * Constant.HTML_BREAK_LINE is moved outside the element as Constant.HTML_BREAK_LINE_CONVERTED.
     */
    public static String displayWord(String text, String reading) {

        // Both stay empty unless the marker sits at an end of the text or the reading. At most one
        // of them is set, because the checks below form an if/else-if chain.
        String lineBreakBefore = "";
        String lineBreakAfter = "";

        // A marker at the start of either field puts one converted break before the element. This
        // branch wins over the next, so a field that both starts and ends with the marker gets
        // only the leading break. Its trailing marker is still removed by the replace at the
        // return.
        if(text.startsWith(Constant.HTML_BREAK_LINE) || reading.startsWith(Constant.HTML_BREAK_LINE)) {
            lineBreakBefore = Constant.HTML_BREAK_LINE_CONVERTED;
        }
        else if(text.endsWith(Constant.HTML_BREAK_LINE) || reading.endsWith(Constant.HTML_BREAK_LINE)) {
            // Checked only when neither field starts with the marker. It places the converted
            // break after the element.
            lineBreakAfter = Constant.HTML_BREAK_LINE_CONVERTED;
        }
        else if (text.contains(Constant.HTML_BREAK_LINE)) {
            // String.split reads Constant.HTML_BREAK_LINE as a regular expression, while contains,
            // startsWith, endsWith and replace use it literally. The marker must have no regex
            // metacharacters for the two to agree. Only the first two pieces are emitted. The
            // reading is dropped here, and both halves get a blank reading.
            String[] newStringSplit = text.split(Constant.HTML_BREAK_LINE);

            // Trace with marker M in the text "上M下": split gives "上" and "下". They are emitted as
            // two ruby elements with blank readings, joined by one converted break.
            return String.format("<ruby>" + "<rb>%s</rb><rt>%s</rt></ruby>", newStringSplit[0], Constant.HTML_WHITE_SPACE)
                    + Constant.HTML_BREAK_LINE_CONVERTED
                    + String.format("<ruby>" + "<rb>%s</rb><rt>%s</rt></ruby>", newStringSplit[1], Constant.HTML_WHITE_SPACE);
        }

        // Every remaining marker in both fields is removed by a literal replace. That includes
        // markers inside the reading, since the middle-split branch above checks only the text.
        // Text and reading are inserted with no HTML escaping, so any markup characters in them
        // reach the output unchanged.
        return lineBreakBefore + String.format("<ruby>" + "<rb>%s</rb><rt>%s</rt></ruby>",
                text.replace(Constant.HTML_BREAK_LINE, ""), reading.replace(Constant.HTML_BREAK_LINE, "")) + lineBreakAfter;
    }

    /**
     * Wraps an HTML fragment in a minimal document with a UTF-8 charset declaration and an empty
     * style element. The text is inserted as given, without escaping.
     */
    public static String makeHtml(String text, float fontSize) {

        // The appended newline is whitespace to HTML and does not change rendering. Null text
        // becomes the string "null\n" here instead of throwing.
        text += '\n';

        // The \n and \r characters between tags are only whitespace to an HTML parser, so the
        // choice of separator does not change how the page is read.
        return "<html>\n<head>\n<meta charset='utf-8'>\n<style type='text/css'>\r</style>\r</head>\r<body>\r"
                + text
                + "</body>\r</html>\r";
    }
}
