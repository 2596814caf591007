package standin;

/**
 * (area of the stand-in backend: filled by its issue)
 */
class Commodity {

    static void register(final Backend backend) {
    }
}
