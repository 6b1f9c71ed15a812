/*
 * Maps an asset path to a hashed path, MD5-hashing the directory part and the file name each with
 * a "zh" prefix; a null or empty path gives "".
 */
package org.cocos2dx.lib;

class AssetsPathUtil {
    public static String getMd5Path(String path) {
        String value = "";

        if (path != null && path.length() > 0) {
            // For "a/b/c.mp3", filePath is "a/b/" (slash kept) and fileWithExt is "c.mp3"; without
            // a slash, no directory segment is added.
            String filePath = path.substring(0, path.lastIndexOf("/") + 1);

            if (filePath.length() > 0) {
                value += HashUtil.md5("zh"+filePath);
                value += "/";
            }
            String fileWithExt = path.substring(path.lastIndexOf("/") + 1);

            int extIndex = fileWithExt.lastIndexOf(".");
            if (extIndex != -1) {
                String fileExt = fileWithExt.substring(extIndex);

                // Only .mp3 and .mp4 keep their extension after the hashed name.
                if (fileExt.equals(".mp3") || fileExt.equals(".mp4")) {
                    value += HashUtil.md5("zh"+fileWithExt);
                    value += fileExt;
                } else {
                    value += HashUtil.md5("zh"+fileWithExt);
                }
            } else {
                value += HashUtil.md5("zh"+fileWithExt);
            }
        }

        return value;
    }
}
