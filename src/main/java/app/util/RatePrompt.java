/*
 * Decides on each call whether to prompt the user to rate the app, and keeps its state in
 * SharedPreferences: a call counter and a flag saying whether asking is still allowed. While the
 * flag is set, every vecesAprobable-th call builds a non-cancelable dialog whose text matches the
 * device language. The positive button opens a store page through an app URI, falling back to a
 * web URL. The negative button clears the flag for good, and the neutral button changes nothing.
 * Each button reports a RateResult to the optional listener.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class RatePrompt {

    /**
     * Identifies which dialog button was pressed. It is passed to RateListener.onResult once per
     * click.
     */
    public enum RateResult {
        POSITIVO,
        NEGATIVO,
        NEUTRAL
    }

    public interface RateListener {
        void onResult(RateResult result);
    }

    /**
     * Chooses the dialog texts by the default locale's ISO3 code. Any code without its own case,
     * including "err" from LanguageUtils, falls to the default branch, whatever that branch's
     * position in the switch. All three buttons are wired to the same handlers in every language.
     */
    @Deprecated
    private static void setDialogTexts(AlertDialog.Builder dialog,
                                               DialogInterface.OnClickListener onClickPos,
                                               DialogInterface.OnClickListener onClickNeg,
                                               DialogInterface.OnClickListener onClickNeu) {
        String lang = LanguageUtils.getIso3Language();
        switch (lang) {
            case "spa":
                dialog.setTitle("Valora el juego");
                dialog.setMessage("Si te gusta el juego, por favor, ayúdanos a seguir  desarrollando juegos gratuitos");
                dialog.setPositiveButton("OK", onClickPos);
                dialog.setNegativeButton("No mostrar más", onClickNeg);
                dialog.setNeutralButton("Recordarme luego", onClickNeu);
                break;
            default:
                dialog.setTitle("Rate the game");
                dialog.setMessage("If you like this game, please help us to continue developing free games");
                dialog.setPositiveButton("OK", onClickPos);
                dialog.setNegativeButton("Don't show again", onClickNeg);
                dialog.setNeutralButton("Remind me later", onClickNeu);
                break;
            case "fra":
                dialog.setTitle("Évaluer le jeu");
                dialog.setMessage("Si vous aimez ce jeu, aidez-nous à continuer à développer des jeux gratuits");
                dialog.setPositiveButton("D'accord", onClickPos);
                dialog.setNegativeButton("Ne plus montrer", onClickNeg);
                dialog.setNeutralButton("Rappelle moi plus tard", onClickNeu);
                break;
            case "deu":
                dialog.setTitle("Bewerte das Spiel");
                dialog.setMessage("Wenn Ihnen dieses Spiel gefällt, helfen Sie uns bitte bei der Entwicklung von kostenlosen Spielen");
                dialog.setPositiveButton("OK", onClickPos);
                dialog.setNegativeButton("Nicht mehr anzeigen", onClickNeg);
                dialog.setNeutralButton("Erinnere mich später", onClickNeu);
                break;
            case "por":
                dialog.setTitle("Avalie o jogo");
                dialog.setMessage("Se você gosta deste jogo, por favor nos ajude a continuar desenvolvendo jogos grátis");
                dialog.setPositiveButton("OK", onClickPos);
                dialog.setNegativeButton("Não mostrar mais", onClickNeg);
                dialog.setNeutralButton("Lembre-me mais tarde", onClickNeu);
                break;
            case "ita":
                dialog.setTitle("Valuta il gioco");
                dialog.setMessage("Se ti piace questo gioco, ti preghiamo di aiutarci a continuare a sviluppare giochi gratuiti");
                dialog.setPositiveButton("OK", onClickPos);
                dialog.setNegativeButton("Non mostrare più", onClickNeg);
                dialog.setNeutralButton("Ricordamelo più tardi", onClickNeu);
                break;
            case "jpn":
                dialog.setTitle("ゲームを評価する");
                dialog.setMessage("このゲームが好きなら、無料ゲームの開発を続けてください");
                dialog.setPositiveButton("OK", onClickPos);
                dialog.setNegativeButton("再度表示しない", onClickNeg);
                dialog.setNeutralButton("後で私に思い出させる", onClickNeu);
                break;
            case "kor":
                dialog.setTitle("게임 평가하기");
                dialog.setMessage("이 게임이 마음에 들면, 무료 게임 개발을 계속하도록 도와주세요.");
                dialog.setPositiveButton("승인", onClickPos);
                dialog.setNegativeButton("가장 친숙한 más 없음", onClickNeg);
                dialog.setNeutralButton("나중에 상기시켜 줘", onClickNeu);
                break;
            case "zho":
                dialog.setTitle("为游戏评分");
                dialog.setMessage("如果你喜欢这个游戏，请帮助我们继续开发免费游戏");
                dialog.setPositiveButton("好", onClickPos);
                dialog.setNegativeButton("不要再显示了", onClickNeg);
                dialog.setNeutralButton("稍后提醒我", onClickNeu);
                break;
            case "hin":
                dialog.setTitle("खेल का दर निर्धारित करें");
                dialog.setMessage("यदि आपको यह गेम पसंद है, तो कृपया मुफ्त गेम विकसित करना जारी रखने में हमारी सहायता करें");
                dialog.setPositiveButton("ठीक", onClickPos);
                dialog.setNegativeButton("दोबारा मत दिखाओ", onClickNeg);
                dialog.setNeutralButton("मुझे बाद में याद दिलाना", onClickNeu);
                break;
        }
    }

    /**
     * Returns a builder the caller must show, or null when no prompt is due. With vecesAprobable
     * 3, the stored counter goes 0→1 (null), 1→2 (null), then 2→3, which reaches 3, so it resets
     * to 0 and a dialog is built. A value of 1 or less builds one on every call. Once the flag is
     * false, the method returns null without touching the counter.
     */
    @Deprecated
    public static AlertDialog.Builder createRateDialogIfDue(final AppCompatActivity activity,
                                                            final SharedPreferences prefs,
                                                            int vecesAprobable,
                                                            String scheme, String urlFallback,
                                                            RateListener listener) {

        AlertDialog.Builder dialog = null;

        // The same key literal is written in openStore and onNegativeClick, so all three must stay
        // identical for the flag to work.
        String ak_sePuedePreguntar = "com.torvetro.utiles.pedirPuntuacion.sePuedePregunar";
        if (prefs.getBoolean(ak_sePuedePreguntar, true)) {
            String ak_aprobadoVeces = "com.torvetro.utiles.pedirPuntuacion.vecesPreguntado";
            int aprobadoVeces = prefs.getInt(ak_aprobadoVeces, 0);
            aprobadoVeces++;
            if (aprobadoVeces >= vecesAprobable) {
                // Resetting before the user answers means a neutral answer shows the prompt again
                // after another vecesAprobable calls.
                prefs.edit().putInt(ak_aprobadoVeces, 0).apply();

                dialog = new AlertDialog.Builder(activity);
                // Back presses and outside touches do not dismiss the dialog, so the listener gets
                // a result only through a button.
                dialog.setCancelable(false);
                // The lambdas capture the arguments of this call, so the handlers act on the same
                // prefs, URIs and listener.
                setDialogTexts(dialog, //Positive, negative y neutral
                        (dialog1, which) -> onPositiveClick(activity, prefs, scheme, urlFallback, listener, dialog1, which),
                        (dialog12, which) -> onNegativeClick(prefs, listener, dialog12, which),
                        (dialog13, which) -> onNeutralClick(listener, dialog13, which));
            } else {
                prefs.edit().putInt(ak_aprobadoVeces, aprobadoVeces).apply();
            }
        }
        return dialog;
    }

    /**
     * The prompt flag is cleared only when an activity accepted the app URI. When the web URL
     * fallback is used instead, the flag stays set and the prompt can come back. An
     * ActivityNotFoundException from the fallback start is not caught here.
     */
    public static void openStore(Context context, SharedPreferences prefs,
                                 String schemeApp, String url) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse(schemeApp));
        try {
            context.startActivity(goToMarket);
            prefs.edit().putBoolean("com.torvetro.utiles.pedirPuntuacion.sePuedePregunar", false).apply(); //En el OK quito los mensajes
        } catch (ActivityNotFoundException e) {
            goToMarket.setData(Uri.parse(url));
            context.startActivity(goToMarket);
        }
    }

    /**
     * Opens the store before notifying the listener, so any exception from openStore means the
     * listener is not called.
     */
    private static void onPositiveClick(final AppCompatActivity activity, final SharedPreferences prefs, final String scheme, final String urlFallback, final RateListener listener, DialogInterface dialog, int which) {
        openStore(activity, prefs, scheme, urlFallback);
        if (listener != null) {
            listener.onResult(RateResult.POSITIVO);
        }
    }

    /**
     * Stores nothing. The counter was already reset when the dialog was built.
     */
    private static void onNeutralClick(RateListener listener, DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onResult(RateResult.NEUTRAL);
        }
    }

    /**
     * Clearing the flag makes every later createRateDialogIfDue call return null.
     */
    private static void onNegativeClick(final SharedPreferences prefs, final RateListener listener, DialogInterface dialog, int which) {
        prefs.edit().putBoolean("com.torvetro.utiles.pedirPuntuacion.sePuedePregunar", false).apply();
        if (listener != null) {
            listener.onResult(RateResult.NEGATIVO);
        }
    }

    /**
     * Builds the dialog through createRateDialogIfDue, shows it when one is due, and returns true
     * only in that case.
     */
    @Deprecated
    public static boolean showRateDialogIfDue(AppCompatActivity activity, SharedPreferences prefs,
                                              int vecesAprobable,
                                              String scheme, String urlFallback,
                                              RateListener listener) {
        AlertDialog.Builder dialog = createRateDialogIfDue(activity, prefs, vecesAprobable, scheme, urlFallback, listener);
        if (dialog != null)
            dialog.show();
        return dialog != null;
    }
}
