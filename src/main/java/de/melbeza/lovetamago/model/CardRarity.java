/*
 * Lists the three card rarities, each with the id used in card JSON and the odds getRandomCard
 * draws by; the odds sum to 1.
 */
package de.melbeza.lovetamago.model;

public enum CardRarity
{
    Common(1, 0.8f),
    Uncommon(2, 0.15f),
    Rare(3, 0.05f);

    public final int id;
    public final float odds;

    private CardRarity(int id, float odds)
    {
        this.id = id;
        this.odds = odds;
    }
}
