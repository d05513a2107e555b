/*
 * Rebuilds one string from the nine enum pieces. get() places each piece in its own slot,
 * reversing it first when flagged, then joins the slots in slot order. The order in which the
 * constants are declared plays no part; only mPosition decides where a piece lands.
 */
package net.bralalio.wordbomb.util;

/**
 * Assembles the public key from pieces that are stored out of order and partly reversed.
 */
public class PublicKey {
    public enum KeyConstructs {
        H("mB0Y698aN7aQFuYoA85m40KtVIpUq7Lp3A9/2yPZDPFw", 7),
        A("AEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM", 0, true),
        F("++e5TVCOJ0Ek4WvFn8jDCHhvj4hYMZoY+Wt+lKHP9mOS", 5),
        E("0DHTGdSsDitpqdPC2bD18QS8ofaZV+guNGuc8oT9E2de", 4, true),
        B("r5VlZyftRql4HamEptCNiELe58vAMJkrnQ0YlHPw3uTB", 1),
        I("KLpePPtDqZ71OHlMwVhareh1G5+iGukLmwIDAQAB", 8),
        G("f2hiMMZ3NOHcWP3zjlEKJyvfxaOZjfT9E0leWH4izfDE", 6, false),
        C("IzcbT00VPSLvdS9sJ1esw5KU5DO06ZKMA9IFMsO/B2FI", 2, false),
        D("tM+tzrCQLOZe2uNK+y7ZLNU2qvbjvmlBNKayg+BNBUlk", 3, true);

        private final String mValue;
        private final int mPosition;
        private final boolean mReverse;

        /**
         * The two-argument form leaves the piece unreversed.
         */
        KeyConstructs(String value, int position) {
            mValue = value;
            mPosition = position;
            mReverse = false;
        }

        KeyConstructs(String value, int position, boolean reverse) {
            mValue = value;
            mPosition = position;
            mReverse = reverse;
        }
    }

    public static String get() {
        KeyConstructs[] keyConstructs = KeyConstructs.values();
        // There is one slot per constant, and the positions run 0 to 8 with each used once, so
        // every slot is filled. A repeated position would overwrite a piece, and an unused slot
        // would stay null, which append writes as the text "null".
        String[] stringValues = new String[keyConstructs.length];

        for (KeyConstructs keyConstruct : keyConstructs) {
            // Reversal happens before placement, so a flagged piece "abc" at position 2
            // contributes "cba" as the third slot.
            stringValues[keyConstruct.mPosition] = keyConstruct.mReverse ?
                    new StringBuilder(keyConstruct.mValue).reverse().toString() :
                    keyConstruct.mValue;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String stringValue : stringValues) {
            stringBuilder.append(stringValue);
        }

        return stringBuilder.toString();
    }
}
