/*
 * Delegates encryption to an app-supplied ICryptanalysis, then replaces =, + and & in its output
 * with their percent codes. decrypt undoes that escaping before it delegates.
 */
package com.library.android.widget.utils;

/**
 * 如果有需要进行加解密的场景，应在App端实现ICryptanalysis接口，并通过setCryptanalysis设置 <br/>
 */
public class BasicCryptanalysis {

    public interface ICryptanalysis {
        /**
         * @param value
         *            待加密的值
         * @return
         */
        public String encrypt(String value);

        /**
         * @param value
         *            待解密的值
         * @return
         */
        public String decrypt(String value);
    }

    /**
     * Stays null until setCryptanalysis is called; encrypt and decrypt require it to be set first.
     */
    public static ICryptanalysis cryptanalysis = null;

    /**
     * 获取 加密工具
     *
     * @return
     */
    public static ICryptanalysis getCryptanalysis() {
        return cryptanalysis;
    }

    public static void setCryptanalysis(ICryptanalysis cryptanalysis) {
        BasicCryptanalysis.cryptanalysis = cryptanalysis;
    }

    public static String encrypt(String value) throws Exception {
        String enc = new String(getCryptanalysis().encrypt(value));
        return replaceSpecSymbToSign(enc);
    }

    public static String decrypt(String value) throws Exception {
        String dataStr = replaceSignToSpecSymb(value);
        return new String(getCryptanalysis().decrypt(dataStr));
    }

    public static String replaceSpecSymbToSign(String containEqual) {
        // For example, "ab+c=" becomes "ab%2Bc%3D".
        return containEqual.replaceAll("\\=", "%3D").replaceAll("\\+", "%2B")
                .replaceAll("\\&", "%26");
    }

    public static String replaceSignToSpecSymb(String containSign) {
        // Matching is case-sensitive, so a lowercase "%3d" is not turned back into "=".
        return containSign.replaceAll("\\%3D", "=").replaceAll("\\%2B", "+")
                .replaceAll("\\%26", "&");
    }

}
