/*
 * Holds the settings for one question: its title, position, type, a primary and a secondary label
 * each with its own option list, whether an answer is required, and the answer format, validation
 * and input mask. The constructor replaces null labels with empty strings and null option lists
 * with new empty lists. Because the labels and lists are final, their getters never return null.
 * The option lists can be filled after construction with attachOptions and attachSecondaryOptions,
 * which is how the factory method is meant to be followed. The owning chapter's id is set
 * separately through setChapterConfigId, and getOption searches only the primary list.
 */
package com.fentatix.report.custom.domain.config;

import com.fentatix.report.custom.domain.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

public class QuestionConfig extends AbstractEntity
{
    private final String title;
    private final int order;
    private final QuestionType type;
    private final String label;
    private final List<OptionConfig> options;
    private final String secondaryLabel;
    private final List<OptionConfig> secondaryOptions;
    /**
     * Not set by the constructor, so it reads 0 until setChapterConfigId is called.
     */
    private long chapterConfigId;
    private boolean isRequired;
    private AnswerFormat answerFormat;
    private AnswerValidation answerValidation;
    private InputMask inputMask;

    public QuestionConfig(final String title, final QuestionType type, final String label,
                          final List<OptionConfig> options, final String secondaryLabel, final List<OptionConfig> secondaryOptions, final int order,
                          final boolean isRequired, final AnswerFormat answerFormat,
                          AnswerValidation answerValidation,
                          final InputMask inputMask)
    {
        this.title = title;
        this.type = type;

        if (label == null)
        {
            this.label = "";
        }
        else
        {
            this.label = label;
        }

        if (options == null)
        {
            this.options = new ArrayList<OptionConfig>();
        }
        else
        {
            // The caller's list is stored by reference, not copied, so attachOptions later clears
            // and refills that same list. An unmodifiable list passed here makes attachOptions
            // throw UnsupportedOperationException.
            this.options = options;
        }

        if (secondaryLabel == null)
        {
            this.secondaryLabel = "";
        }
        else
        {
            this.secondaryLabel = secondaryLabel;
        }

        if (secondaryOptions == null)
        {
            this.secondaryOptions = new ArrayList<OptionConfig>();
        }
        else
        {
            this.secondaryOptions = secondaryOptions;
        }

        this.order = order;
        this.isRequired = isRequired;
        // Unlike the labels, lists and mask, answerFormat and answerValidation get no default and
        // stay null when null is passed.
        this.answerFormat = answerFormat;
        this.answerValidation = answerValidation;

        if (inputMask == null)
        {
            // A null mask becomes an InputMask of two empty strings; setInputMask can still store
            // null later.
            this.inputMask = new InputMask("", "");
        }
        else
        {
            this.inputMask = inputMask;
        }
    }

    /**
     * Use when before you know about any attached options.
     */
    public static QuestionConfig createQuestionConfigWithoutOptionsAttached(final String title,
                                                                            final QuestionType type, final String label, final String secondaryLabel,
                                                                            final int order, final boolean isRequired)
    {
        // Fresh ArrayLists are passed so attachOptions and attachSecondaryOptions can clear and
        // refill them; format and validation start as null.
        return new QuestionConfig(title, type, label, new ArrayList<OptionConfig>(), secondaryLabel,
                new ArrayList<OptionConfig>(), order, isRequired, null, null, new InputMask(
                "", ""));
    }

    public void attachOptions(final List<OptionConfig> options)
    {
        // Clearing first means that passing the list returned by getOptions itself leaves it
        // empty, and a null argument throws from addAll after the old contents are already gone.
        this.options.clear();
        this.options.addAll(options);
    }

    public void attachSecondaryOptions(final List<OptionConfig> options)
    {
        this.secondaryOptions.clear();
        this.secondaryOptions.addAll(options);
    }

    /* Accessors */

    public String getTitle()
    {
        return title;
    }

    public final QuestionType getType()
    {
        return type;
    }

    /**
     * Linear scan in list order that returns the first option whose entity id matches, or null;
     * secondary options are never searched.
     */
    public final OptionConfig getOption(long id)
    {
        for (OptionConfig opt : getOptions())
        {
            if (id == opt.getId())
            {
                return opt;
            }
        }

        return null;
    }

    /**
     * Returns the live list, so changes made through it alter this question's equals and hashCode
     * results.
     */
    public final List<OptionConfig> getOptions()
    {
        return options;
    }

    public final int getOrder()
    {
        return order;
    }

    public final long getChapterConfigId()
    {
        return chapterConfigId;
    }

    public final void setChapterConfigId(long chapterConfigId)
    {
        this.chapterConfigId = chapterConfigId;
    }

    public final String getLabel()
    {
        return label;
    }

    public final String getSecondaryLabel()
    {
        return secondaryLabel;
    }

    public final List<OptionConfig> getSecondaryOptions()
    {
        return secondaryOptions;
    }

    public boolean isRequired()
    {
        return isRequired;
    }

    public AnswerFormat getAnswerFormat()
    {
        return answerFormat;
    }

    public void setAnswerFormat(AnswerFormat answerFormat)
    {
        this.answerFormat = answerFormat;
    }

    public AnswerValidation getAnswerValidation()
    {
        return answerValidation;
    }

    public void setAnswerValidation(AnswerValidation answerValidation)
    {
        this.answerValidation = answerValidation;
    }

    public InputMask getInputMask()
    {
        return inputMask;
    }

    public void setInputMask(InputMask inputMask)
    {
        this.inputMask = inputMask;
    }

    /* Common */

    @Override
    public String toString()
    {
        // The input mask is not printed.
        return "QuestionConfig{" + "title='" + title + '\'' + ", order=" + order + ", type="
                + type + ", label='" + label + '\'' + ", options=" + options
                + ", secondaryLabel='" + secondaryLabel + '\'' + ", secondaryOptions="
                + secondaryOptions + ", chapterConfigId=" + chapterConfigId + ", isRequired="
                + isRequired + ", answerFormat=" + answerFormat + ", answerValidation=" + answerValidation + '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equality needs the same runtime class and equal AbstractEntity state, then compares
        // every field except inputMask, so two questions that differ only in their mask are equal.
        if (!super.equals(o)) return false;

        QuestionConfig that = (QuestionConfig) o;

        if (order != that.order) return false;
        if (chapterConfigId != that.chapterConfigId) return false;
        if (isRequired != that.isRequired) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (type != that.type) return false;
        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        if (options != null ? !options.equals(that.options) : that.options != null) return false;
        if (secondaryLabel != null ? !secondaryLabel.equals(that.secondaryLabel)
                : that.secondaryLabel != null) return false;
        if (secondaryOptions != null ? !secondaryOptions.equals(that.secondaryOptions)
                : that.secondaryOptions != null) return false;
        if (answerFormat != null ? !answerFormat.equals(that.answerFormat)
                : that.answerFormat != null) return false;
        return !(answerValidation != null ? !answerValidation.equals(that.answerValidation)
                : that.answerValidation != null);

    }

    @Override
    public int hashCode()
    {
        // Covers the same fields as equals, also leaving out inputMask, so equal questions hash
        // alike.
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + order;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (options != null ? options.hashCode() : 0);
        result = 31 * result + (secondaryLabel != null ? secondaryLabel.hashCode() : 0);
        result = 31 * result + (secondaryOptions != null ? secondaryOptions.hashCode() : 0);
        // Folds the 64-bit id into an int by XOR-ing its high and low halves.
        result = 31 * result + (int) (chapterConfigId ^ (chapterConfigId >>> 32));
        result = 31 * result + (isRequired ? 1 : 0);
        result = 31 * result + (answerFormat != null ? answerFormat.hashCode() : 0);
        result = 31 * result + (answerValidation != null ? answerValidation.hashCode() : 0);

        return result;
    }
}
