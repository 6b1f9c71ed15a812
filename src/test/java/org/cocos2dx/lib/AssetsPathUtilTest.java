package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class AssetsPathUtilTest {

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** The folder and the file name hashed with the "zh" prefix; .mp3 keeps its extension. */
    @Test
    public void md5PathOfAnMp3() throws Exception {
        assertEquals(md5("zha/") + "/" + md5("zhb.mp3") + ".mp3", AssetsPathUtil.getMd5Path("a/b.mp3"));
    }

    /** Null / empty give "", .mp4 kept, other extensions dropped, no folder no prefix. */
    @Test
    public void md5PathBranches() throws Exception {
        assertEquals("", AssetsPathUtil.getMd5Path(null));
        assertEquals("", AssetsPathUtil.getMd5Path(""));
        assertEquals(md5("zhx/y/") + "/" + md5("zhv.mp4") + ".mp4", AssetsPathUtil.getMd5Path("x/y/v.mp4"));
        assertEquals(md5("zha/") + "/" + md5("zhb.png"), AssetsPathUtil.getMd5Path("a/b.png"));
        assertEquals(md5("zhb.mp3") + ".mp3", AssetsPathUtil.getMd5Path("b.mp3"));
        assertEquals(md5("zha/") + "/" + md5("zhreadme"), AssetsPathUtil.getMd5Path("a/readme"));
    }
}
