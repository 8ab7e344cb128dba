package so.plotline.insights.Listeners;

import java.util.List;

/**
 * Receives each survey answer: the question's type and index, whether it was dismissed, and the
 * answers given (empty on a dismissal).
 */
public interface AnswerListener {
    /**
     * index is the question's position in the list the screen was built from.
     */
    void onAnswer(String questionType, Integer index, boolean dismissed, List<String> answers);
}
