package standin;

/**
 * (area of the stand-in backend: filled by its issue)
 */
class Catalogue {

    static void register(final Backend backend) {
    }
}
