package com.belritra.barcodepicker.ocr;

/**
 * The characters that text recognition may read.
 */
public class CharacterWhitelist {
    private final String mCharacters;

    public CharacterWhitelist(String characters) {
        mCharacters = characters;
    }

    public char[] getCharacters() {
        return mCharacters.toCharArray();
    }
}
