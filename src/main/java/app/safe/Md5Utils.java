/*
 * Provides two MD5 helpers. One hashes bytes into a 32-character lowercase hex string. The other
 * builds a signature of the form hash,millis from an input string, a fixed salt and the current
 * time.
 */
package app.safe;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {
   public static String md5Hex(byte[] data) {
       try {
           MessageDigest md = MessageDigest.getInstance("MD5");
           byte[] digest = md.digest(data);
           // Signum 1 reads the digest as unsigned, and %032x pads with leading zeros, so a digest
           // that starts with zero bytes still gives 32 characters.
           BigInteger number = new BigInteger(1, digest);
           return String.format("%032x", number);
       } catch (Exception e) {
           e.printStackTrace();
           return null;
       }
   }

   public static String signWithTimestamp(String input) {
       String token = "";
       String rawStr = input;
       // Null and empty input are both signed as the text null, so they produce the same hash at
       // the same millisecond.
       if (input == null || "".equals(input)) {
           rawStr = "null";
       }

       long current = System.currentTimeMillis();
       String currentStr = "" + current;

       try {
           String signSource = String.format("%s%s%s", rawStr, "SIGN_SALT_PLACEHOLDER", currentStr);
           token = md5Hex(signSource.getBytes("UTF-8"));
       } catch (Exception e) {
           e.printStackTrace();
       }

       // If getBytes throws, token stays empty and the result is a comma followed by the millis.
       // If md5Hex fails, it returns null, which formats as the text null.
       return String.format("%s%s%s", token, ",", currentStr);
   }
}
