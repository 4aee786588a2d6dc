/*
 * Listens for an animated float property and writes each new value into the owning card node's Z
 * depth.
 */
package app.launcher;

class DepthSetter implements PropertyListener
{
    final CrystalFlipCard owner;

    DepthSetter(final CrystalFlipCard card)
    {
        owner= card;
    }

    @Override
    public void onValueChanged(final float value, final String property, final Object target)
    {
        owner.cardNode.setZ(value);
    }
}
