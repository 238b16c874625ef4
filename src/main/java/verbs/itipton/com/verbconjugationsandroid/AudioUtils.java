/*
 * Builds a relative path to a German verb conjugation's audio clip. The path joins four parts: the
 * verb name, a mode word picked from the screen's conjugation type, a tense name picked from the
 * value's one-letter code, and the value's voice file name.
 */
package verbs.itipton.com.verbconjugationsandroid;

import android.content.Context;

import verbs.itipton.com.verbconjugationsandroid.fragments.ConjugationsFragment;
import verbs.itipton.com.verbconjugationsandroid.fragments.display.ConjugationValue;

public class AudioUtils {
    public static String generateAudioUrl(Context context, ConjugationValue conjugationValue, ConjugationsFragment.ConjugationType conjugationType, String verbName) {
        // Both parts start empty so that an unmatched case still formats, leaving an empty segment
        // such as "//" in the path.
        String mode = "";
        String tense = "";

        // A null conjugationType throws NullPointerException here, as a switch on an enum does.
        switch (conjugationType){
            case CONJUGATIONS_IND:
                mode = "indicative";
                break;
            case CONJUGATIONS_SUB:
                mode = "subjunctive";
                break;
            case CONJUGATIONS_CON:
                mode = "conditional";
                break;
            case CONJUGATIONS_OTHER:
                mode = "other";
                break;
            default:
        }

        // Codes "A" to "P" each map to one tense name. The letter is read separately from the mode
        // above, so the two are never checked against each other.
        switch (conjugationValue.conjugationType){
            case "A":
                tense = "indikativPrasens";
                break;
            case "B":
                tense = "indikativPrateritum";
                break;
            case "C":
                tense = "indikativFuturI";
                break;
            case "D":
                tense = "indikativPerfekt";
                break;
            case "E":
                tense = "indikativPlusquamperfekt";
                break;
            case "F":
                tense = "indikativFuturII";
                break;
            case "G":
                tense = "konjunktivIPrasens";
                break;
            case "H":
                tense = "konjunktivIPerfekt";
                break;
            case "I":
                tense = "konjunktivIFuturI";
                break;
            case "J":
                tense = "konjunktivIIPrateritum";
                break;
            case "K":
                tense = "konjunktivIIPlusquamperfekt";
                break;
            case "L":
                tense = "konjunktivIIFuturI";
                break;
            case "M":
                tense = "konjunktivIFuturII";
                break;
            case "N":
                tense = "konjunktivIIFuturII";
                break;
            case "O":
                tense = "partizip";
                break;
            case "P":
                tense = "imperativ";
                break;
            default:
        }

        // For example, CONJUGATIONS_SUB with code "H", verb "gehen" and voice file "a.mp3" gives
        // "/german/gehen/subjunctive/konjunktivIPerfekt/a.mp3".
        return String.format("/german/%s/%s/%s/%s", verbName, mode, tense, conjugationValue.voiceFile);

    }
}
