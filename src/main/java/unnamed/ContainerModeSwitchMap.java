/*
 * Maps each ContainerPreview.Mode ordinal to a fixed case number (NONE 1, CONTAINER 2,
 * CONTAINER_DEBUG 3) for switch statements over the enum.
 */
package unnamed;

public final class ContainerModeSwitchMap {
    /**
     * The array is sized by the runtime count of constants, and any entry left at 0 matches no
     * case.
     */
    public static final int[] $SwitchMap$unnamed$ContainerPreview$Mode = new int[ContainerPreview.Mode.values().length];

    static {
        // Constants missing at runtime are skipped
        try {
            $SwitchMap$unnamed$ContainerPreview$Mode[ContainerPreview.Mode.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ContainerPreview$Mode[ContainerPreview.Mode.CONTAINER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$ContainerPreview$Mode[ContainerPreview.Mode.CONTAINER_DEBUG.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
