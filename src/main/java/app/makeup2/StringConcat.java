package app.makeup2;

public final class StringConcat {
    /**
     * Concatenates the given parts in order.
     */
    public static String concat(String first, char separator, String second, String third) {
        // concat("a", '-', "b", "c") returns "a-bc". A null part appears as "null".
        return first + separator + second + third;
    }
}
