/**
 * the level handed to the world; World reads nothing of it yet
 */
final class Level {
}
