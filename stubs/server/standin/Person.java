package standin;

/**
 * (area of the stand-in backend: filled by its issue)
 */
class Person {

    static void register(final Backend backend) {
    }
}
