// Stand-in for the form platform: texts of the current language; here the given text with {0}.. and %s filled from the args.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resId, String project, Object... args) {
        for (int i = 0; i < args.length; i++) {
            String arg = String.valueOf(args[i]);
            text = text.contains("{" + i + "}") ? text.replace("{" + i + "}", arg) : text.replaceFirst("%s", arg);
        }
        return text;
    }
}
