package ch.abacus.ulc.client.uitest.function.replay;

public interface IElement {
    /**
     * A unique ID for element identity comparison of two IElements Proxy objects.
     *
     * @return A unique ID which can be used in a Map<> to compare element identity.
     * @see IElementProxyFactory.IRef
     * @see IElementProxyFactory#choose(IElementChooser, int)
     */
    Object identity();

    /**
     * Converts an IElement to another IElement type.
     * 
     * @param _Class The target type
     */
    <T extends IElement> T as(Class<T> _Class);

    /**
     * Invalidate the element.
     */
    void reset();

    /**
     * reset() is documented to invalidate the element; this method reports whether the element is
     * invalid.
     */
    boolean invalid();

}
