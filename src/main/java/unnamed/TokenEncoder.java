/*
 * Encodes a string with a substitution between two alphabets that depends on each character's
 * position and on a time offset.
 */
package unnamed;

public final class TokenEncoder
{
    private String secondaryAlphabet = "A8km0q3psL2IUrx4OMP1eVdTiEBDlHv6aRKhuQycf\u00d1WXZNJgbjtw5YSnC9GF#7\u00f1oz";
    private String primaryAlphabet = "8kmG\u00f1upsKIOxMQRqfW\u00d1XVZ3aYcTeNdPi0hbjtwU6yE45o2lS9C7vrFA1DzBJHng#L";

    /**
     * Pads the source to at least 9 characters with #, maps each character, then inserts the
     * offset's secondary character after the fifth. So "12345" becomes 10 characters. Characters
     * outside the primary alphabet pass through unchanged.
     */
    public final String encode(String source, int timestamp)
    {
        String encoded = "";
        int offset = timestamp % 60;

        while (source.length() < 9)
        {
            source = new StringBuffer().append(source).append("#").toString();
        }

        for (int i = 0; i < source.length(); ++i)
        {
            encoded = new StringBuffer().append(encoded).append(this.encodeChar(source.charAt(i), offset + source.length(), i)).toString();
        }

        encoded = new StringBuffer().append(encoded.substring(0, 5)).append(this.secondaryAlphabet.charAt(offset)).append(encoded.substring(5)).toString();
        return encoded;
    }

    private char encodeChar(char c, int shift, int index)
    {
        // The shift is the offset plus the padded length; the sum with the position is taken
        // modulo the primary alphabet's length.
        return this.primaryAlphabet.indexOf(c) != -1 ? this.secondaryAlphabet.charAt((this.primaryAlphabet.indexOf(c) + shift + index) % this.primaryAlphabet.length()) : c;
    }
}
