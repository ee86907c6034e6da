package unnamed;

/**
 * One name:value pair of the ad server's headers= list.
 */
final class HeaderField {
    final String name;
    final String value;

    HeaderField(HeaderParser owner, String name, String value) {
        this.name = name;
        this.value = value;
    }
}
