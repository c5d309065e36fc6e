/*
 * Holds inspection report templates as JSON text and returns them either one at a time through two
 * public constants or together as one JSON array. Each template is an object with an id, a
 * version, a report title and a list of chapters. Each chapter has a title, an order, a
 * containsInvisibleSubchapter flag, its questions and its subchapters. Each question has a title,
 * an order, a type and a list of answer options. Nothing here parses the text: the class only
 * builds and returns strings, so whatever reads them decides what each field means. Nothing here
 * changes after class loading, and no call order is needed.
 */
package com.fentatix.report.custom.stub;

/**
 * Every field is a public static final String set only from string literals, which makes it a
 * constant variable, so other classes that read it copy in the value when those classes are built,
 * and editing the JSON here means rebuilding its readers too. Inside each literal every JSON quote
 * is written as backslash-quote and the fragments are joined with plus. A dropped comma between
 * JSON objects still compiles but gives text that no JSON parser accepts, so such a slip shows up
 * only when the string is parsed.
 */
public final class ReportConfigData {
    /**
     * Template id 1, version 1, with five chapters ordered 1 to 5. Most items are a run of three
     * questions: a FLIP_SWITCH with options Yes (1) and No (2), a "(Comments)" TEXT, and a
     * "(Type)" LIST_MULTI_CHOICE with four options ordered 1 to 4. For example, the first roof
     * item fills question orders 1 to 3 and the next item starts at 4. Every TEXT and PHOTOS
     * question has an empty option array. Questions sit at chapter level only, and subchapters
     * hold just a title and an order. The three chapters flagged containsInvisibleSubchapter true
     * each have exactly one subchapter titled like the chapter, while the floors chapter lists
     * six.
     */
    public static final String PRESTON_RIDGE_REPORT_TEMPLATE_JSON = "{" +
    "\"id\":1," +
    "\"version\":1," +
    "\"reportTitle\":\"Preston Ridge Report\"," +
    "\"chapters\":[" +
    "{" +
    "\"chapterTitle\":\"Roof\"," +
    "\"containsInvisibleSubchapter\":true," +
    "\"chapterOrder\":1," +
    "\"chapterQuestions\":[" +
    "{" +
    "\"questionTitle\":\"General - Cooling tower\"," +
    "\"questionOrder\":1," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"General - Cooling tower (Comments)\"," +
    "\"questionOrder\":2," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"General - Cooling tower (Type)\"," +
    "\"questionOrder\":3," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"General - Roof area free of debris\"," +
    "\"questionOrder\":4," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"General - Roof area free of debris (Comments)\"," +
    "\"questionOrder\":5," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"General - Roof area free of debris (Type)\"," +
    "\"questionOrder\":6," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"General - Tenant equipment\"," +
    "\"questionOrder\":7," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"General - Tenant equipment (Comments)\"," +
    "\"questionOrder\":8," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"General - Tenant equipment (Type)\"," +
    "\"questionOrder\":9," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"General - Walking pads\"," +
    "\"questionOrder\":10," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"General - Walking pads (Comments)\"," +
    "\"questionOrder\":11," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"General - Walking pads (Type)\"," +
    "\"questionOrder\":12," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"General - Other\"," +
    "\"questionOrder\":13," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Condenser RM - Entrance door locked\"," +
    "\"questionOrder\":14," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Condenser RM - Entrance door locked (Comments)\"," +
    "\"questionOrder\":15," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Condenser RM - Entrance door locked (Type)\"," +
    "\"questionOrder\":16," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Condenser RM - Equipment condition\"," +
    "\"questionOrder\":17," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Condenser RM - Equipment condition (Comments)\"," +
    "\"questionOrder\":18," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Condenser RM - Equipment condition (Type)\"," +
    "\"questionOrder\":19," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Condenser RM - Room temperature\"," +
    "\"questionOrder\":20," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Condenser RM - Room temperature (Comments)\"," +
    "\"questionOrder\":21," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Condenser RM - Room temperature (Type)\"," +
    "\"questionOrder\":22," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Condenser RM - Other\"," +
    "\"questionOrder\":23," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Roof photos\"," +
    "\"questionOrder\":24," +
    "\"questionType\":\"PHOTOS\"," +
    "\"questionOptions\":[]" +
    "}" +
    "]," +
    "\"subchapters\":[" +
    "{" +
    "\"subchapterTitle\":\"Roof\"," +
    "\"subchapterOrder\":1" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"chapterTitle\":\"Floors\"," +
    "\"containsInvisibleSubchapter\":false," +
    "\"chapterOrder\":2," +
    "\"chapterQuestions\":[" +
    "{" +
    "\"questionTitle\":\"Common area - Ceilings\"," +
    "\"questionOrder\":1," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area - Ceilings (Comments)\"," +
    "\"questionOrder\":2," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area - Ceilings (Type)\"," +
    "\"questionOrder\":3," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area - Walls\"," +
    "\"questionOrder\":4," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area - Walls (Comments)\"," +
    "\"questionOrder\":5," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area - Walls (Type)\"," +
    "\"questionOrder\":6," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area - Floors\"," +
    "\"questionOrder\":7," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area - Floors (Comments)\"," +
    "\"questionOrder\":8," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area - Floors (Type)\"," +
    "\"questionOrder\":9," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area -  Lighting / Exit Fixtures\"," +
    "\"questionOrder\":10," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area -  Lighting / Exit Fixtures (Comments)\"," +
    "\"questionOrder\":11," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area -  Lighting / Exit Fixtures (Type)\"," +
    "\"questionOrder\":12," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area - Elevator indicators\"," +
    "\"questionOrder\":13," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area - Elevator indicators (Comments)\"," +
    "\"questionOrder\":14," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area - Elevator indicators (Type)\"," +
    "\"questionOrder\":15," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area -  Lobby lighting\"," +
    "\"questionOrder\":16," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area -  Lobby lighting (Comments)\"," +
    "\"questionOrder\":17," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area -  Lobby lighting (Type)\"," +
    "\"questionOrder\":18," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Common area - Other\"," +
    "\"questionOrder\":19," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Walls\"," +
    "\"questionOrder\":20," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Walls (Comments)\"," +
    "\"questionOrder\":21," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Walls (Type)\"," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOrder\":22," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Ceilings\"," +
    "\"questionOrder\":23," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Ceilings (Comments)\"," +
    "\"questionOrder\":24," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Ceilings (Type)\"," +
    "\"questionOrder\":25," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Sinks / Faucets / Drains / Dispensers\"," +
    "\"questionOrder\":26," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Sinks / Faucets / Drains / Dispensers (Comments)\"," +
    "\"questionOrder\":27," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Sinks / Faucets / Drains / Dispensers (Type)\"," +
    "\"questionOrder\":28," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Toilets / Urinals / Flush Valves\"," +
    "\"questionOrder\":29," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Toilets / Urinals / Flush Valves (Comments)\"," +
    "\"questionOrder\":30," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Toilets / Urinals / Flush Valves (Type)\"," +
    "\"questionOrder\":31," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Ventilation\"," +
    "\"questionOrder\":32," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Ventilation (Comments)\"," +
    "\"questionOrder\":33," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women - Ventilation (Type)\"," +
    "\"questionOrder\":34," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"RR Women\"," +
    "\"questionOrder\":35," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Mech RM - Free of clutter / debris\"," +
    "\"questionOrder\":36," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Mech RM - Free of clutter / debris (Comments)\"," +
    "\"questionOrder\":37," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Mech RM - Free of clutter / debris (Type)\"," +
    "\"questionOrder\":38," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Mech RM - Entrance door locked\"," +
    "\"questionOrder\":39," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Mech RM - Entrance door locked (Comments)\"," +
    "\"questionOrder\":40," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Mech RM - Entrance door locked (Type)\"," +
    "\"questionOrder\":41," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Mech RM - Other\"," +
    "\"questionOrder\":42," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Elec RM - Other\"," +
    "\"questionOrder\":43," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Janitor closet - Other\"," +
    "\"questionOrder\":44," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Floor photos\"," +
    "\"questionOrder\":45," +
    "\"questionType\":\"PHOTOS\"," +
    "\"questionOptions\":[]" +
    "}" +
    "]," +
    "\"subchapters\":[" +
    "{" +
    "\"subchapterTitle\":\"Floor #1\"," +
    "\"subchapterOrder\":1" +
    "}," +
    "{" +
    "\"subchapterTitle\":\"Floor #2\"," +
    "\"subchapterOrder\":2" +
    "}," +
    "{" +
    "\"subchapterTitle\":\"Floor #3\"," +
    "\"subchapterOrder\":3" +
    "}," +
    "{" +
    "\"subchapterTitle\":\"Floor #4\"," +
    "\"subchapterOrder\":4" +
    "}," +
    "{" +
    "\"subchapterTitle\":\"Floor #5\"," +
    "\"subchapterOrder\":5" +
    "}," +
    "{" +
    "\"subchapterTitle\":\"Floor #6\"," +
    "\"subchapterOrder\":6" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"chapterTitle\":\"NSEW\"," +
    "\"containsInvisibleSubchapter\":false," +
    "\"chapterOrder\":3," +
    "\"chapterQuestions\":[" +
    "{" +
    "\"questionTitle\":\"Stairwells - Other\"," +
    "\"questionOrder\":1," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}" +
    "]," +
    "\"subchapters\":[" +
    "{" +
    "\"subchapterTitle\":\"Stairwells\"," +
    "\"subchapterOrder\":1" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"chapterTitle\":\"Building exterior\"," +
    "\"containsInvisibleSubchapter\":true," +
    "\"chapterOrder\":4," +
    "\"chapterQuestions\":[" +
    "{" +
    "\"questionTitle\":\"Building Exterior - Windows\"," +
    "\"questionOrder\":1," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Building Exterior - Windows (Comments)\"," +
    "\"questionOrder\":2," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Building Exterior - Windows (Type)\"," +
    "\"questionOrder\":3," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Building Exterior - Other\"," +
    "\"questionOrder\":4," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Parking area - Parking lot\"," +
    "\"questionOrder\":5," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Parking area - Parking lot (Comments)\"," +
    "\"questionOrder\":6," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Parking area - Parking lot (Type)\"," +
    "\"questionOrder\":7," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Parking area\"," +
    "\"questionOrder\":8," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Non-smoking area - Trees\"," +
    "\"questionOrder\":9," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Non-smoking area - Trees (Comments)\"," +
    "\"questionOrder\":10," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Non-smoking area - Trees (Type)\"," +
    "\"questionOrder\":11," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Smoking area - Tablea area\"," +
    "\"questionOrder\":12," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Smoking area - Tablea area (Comments)\"," +
    "\"questionOrder\":13," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Smoking area - Tablea area (Type)\"," +
    "\"questionOrder\":14," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Smoking area - Urn overflow\"," +
    "\"questionOrder\":15," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Smoking area - Urn overflow (Comments)\"," +
    "\"questionOrder\":16," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Smoking area - Urn overflow (Type)\"," +
    "\"questionOrder\":17," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Smoking area - Other\"," +
    "\"questionOrder\":18," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}" +
    "]," +
    "\"subchapters\":[" +
    "{" +
    "\"subchapterTitle\":\"Building exterior\"," +
    "\"subchapterOrder\":1" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"chapterTitle\":\"Fire pump RM\"," +
    "\"containsInvisibleSubchapter\":true," +
    "\"chapterOrder\":5," +
    "\"chapterQuestions\":[" +
    "{" +
    "\"questionTitle\":\"Fire pump RM - Ceiling\"," +
    "\"questionOrder\":1," +
    "\"questionType\":\"FLIP_SWITCH\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Yes\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"No\"," +
    "\"optionOrder\":2" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Fire pump RM - Ceiling (Comments)\"," +
    "\"questionOrder\":2," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Fire pump RM - Ceiling (Type)\"," +
    "\"questionOrder\":3," +
    "\"questionType\":\"LIST_MULTI_CHOICE\"," +
    "\"questionOptions\":[" +
    "{" +
    "\"optionTitle\":\"Janitorial\"," +
    "\"optionOrder\":1" +
    "}," +
    "{" +
    "\"optionTitle\":\"Leak\"," +
    "\"optionOrder\":2" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Maint\"," +
    "\"optionOrder\":3" +
    "}," +
    "{" +
    "\"optionTitle\":\"Without Admin\"," +
    "\"optionOrder\":4" +
    "}" +
    "]" +
    "}," +
    "{" +
    "\"questionTitle\":\"Fire pump RM - Other\"," +
    "\"questionOrder\":4," +
    "\"questionType\":\"TEXT\"," +
    "\"questionOptions\":[]" +
    "}" +
    "]," +
    "\"subchapters\":[" +
    "{" +
    "\"subchapterTitle\":\"Fire pump RM\"," +
    "\"subchapterOrder\":1" +
    "}" +
    "]" +
    "}" +
    "]" +
    "}";

    /**
     * A second, smaller template, id 2, with one chapter, one question and one subchapter. It
     * repeats the NSEW chapter of the first template but gives the question the type PHOTOS
     * instead of TEXT. It keeps chapterOrder 3 even though it is the only chapter, so order values
     * in these templates need not start at 1. The JSON must stay one complete object, because the
     * array builder below joins it to the first template with nothing but a comma.
     */
    public static final String TEST_TEMPLATE_JSON = "{" +
            "\"id\":2," +
            "\"version\":1," +
            "\"reportTitle\":\"Custom report 2\"," +
            "\"chapters\":[" +
            "{" +
            "\"chapterTitle\":\"NSEW\"," +
            "\"containsInvisibleSubchapter\":false," +
            "\"chapterOrder\":3," +
            "\"chapterQuestions\":[" +
            "{" +
            "\"questionTitle\":\"Stairwells - Other\"," +
            "\"questionOrder\":1," +
            "\"questionType\":\"PHOTOS\"," +
            "\"questionOptions\":[]" +
            "}" +
            "]," +
            "\"subchapters\":[" +
            "{" +
            "\"subchapterTitle\":\"Stairwells\"," +
            "\"subchapterOrder\":1" +
            "}" +
            "]" +
            "}" +
            "]" +
            "}";

    /**
     * Private and empty, so no instance can ever be made. Together with final on the class, this
     * leaves the static members as the only way to reach the template text.
     */
    private ReportConfigData() {

    }

    /**
     * Returns both templates as one JSON array: the first template (id 1), then the second (id 2).
     * Both fields are constant variables and the other operands are literals, so the whole return
     * expression is a constant expression under Java's rules. As a result, every call returns the
     * same interned string and does no concatenation at run time. The result is valid JSON only
     * while each constant is itself one well-formed object, and the method checks nothing.
     */
    public static final String getAllConfigFiles() {
        // The brackets and a single comma turn the two objects into an array. With A and B
        // standing for the two template texts, the result is [A,B], an array of length 2. Adding a
        // template means adding another comma and constant here. A trailing comma after the last
        // element would make the array invalid for strict JSON parsers.
        return "[" +
                PRESTON_RIDGE_REPORT_TEMPLATE_JSON + "," + TEST_TEMPLATE_JSON +
                "]";
    }
}
