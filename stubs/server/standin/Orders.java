package standin;

/**
 * (area of the stand-in backend: filled by its issue)
 */
class Orders {

    static void register(final Backend backend) {
    }
}
