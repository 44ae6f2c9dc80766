package feature

/**
 * How a makeup item is applied to the photo. A [Look] replaces the whole look (its category has
 * no single-item kind); every other item is merged into the current look as one part.
 */
interface MakeupType {
    interface Look : MakeupType
}
