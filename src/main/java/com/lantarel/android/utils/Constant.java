package com.lantarel.android.utils;

public class Constant {

    // Paragraph marker that Helper.getContentFromNews puts between paragraphs. TextConvert splits
    // on it as a regular expression, so it holds no metacharacters.
    public static final String HTML_BREAK_LINE = "<br/>";

    // The line break TextConvert.displayWord writes into the HTML in the marker's place.
    public static final String HTML_BREAK_LINE_CONVERTED = "<br>";

    // Blank ruby reading.
    public static final String HTML_WHITE_SPACE = "&nbsp;";
}
