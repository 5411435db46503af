package unnamed;

/**
 * Scores stylesheet rules (StyleRule) against one component: 0 when the rule's selector does not
 * match, otherwise its specificity (id 100, class and each pseudo-state 10, type 1, plus 1 per
 * matched part).
 */
public final class RuleScorer implements Scorer {

    private final Component target;

    public RuleScorer(Component target) {
        this.target = target;
    }

    public final int score(Object item) {
        Selector selector = ((StyleRule) item).getSelector();
        int score = match(selector, target);
        if (score == 0) return 0;
        Component ancestor = target.parent;
        // Each ancestor part of a descendant selector must match some ancestor further up.
        for (Selector part = selector.parent; part != null; part = part.parent) {
            int s = 0;
            while (ancestor != null && (s = match(part, ancestor)) == 0) ancestor = ancestor.parent;
            if (ancestor == null) return 0;
            score += s;
            // The next part must match strictly above the ancestor just used.
            ancestor = ancestor.parent;
        }
        return score;
    }

    private static int match(Selector s, Component c) {
        // Starts at 1 so a matching selector with no conditions still scores above the 0 of a
        // miss. Example: tag plus id scores 1 + 1 + 100 = 102.
        int score = 1;
        if (s.hasTag()) {
            if (!s.getTag().equals(c.getTypeName())) return 0;
            score += 1;
        }
        if (s.hasId()) {
            if (!s.getId().equals(c.getId())) return 0;
            score += 100;
        }
        if (s.hasClass()) {
            if (!s.getClassName().equals(c.getStyleClass())) return 0;
            score += 10;
        }
        if (s.hasPseudo()) {
            String[] pseudos = s.getPseudos();
            for (int i = 0; i < pseudos.length; i++) {
                if (!c.getState(pseudos[i])) return 0;
                score += 10;
            }
        }
        return score;
    }
}
