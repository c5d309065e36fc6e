package com.fentatix.cloudprovider.common;

public class CloudProviderInvalidCharactersEncoder {

    /**
     * The maximum allowed file name length.
     */
    private static final int MAX_FILE_NAME_LENGTH = 240;

    /**
     * The maximum allowed folder name length.
     */
    private static final int MAX_FOLDER_NAME_LENGTH = 120;

    /**
     * Null, empty or blank names yield "". The 120-character cut comes last, so the result never
     * exceeds it.
     */
    public static String folderNameReplaceSpecialCharacters(CloudProvider cloudProvider, String name) {
        String safeFolderName = replaceRestrictedChars(cloudProvider, name);
        safeFolderName = safeFolderName.trim();
        return stripFolderLength(safeFolderName);
    }
    
    /**
     * A null provider is rejected inside replaceRestrictedChars, so the switch below never
     * receives null.
     */
    public static String fileNameReplaceSpecialCharacters(CloudProvider cloudProvider, String name) {
        String safeFileName = replaceRestrictedChars(cloudProvider, name);
        switch (cloudProvider) {
        case BOX: 
            break;
        case EGNYTE:
            // Only Egnyte file names also lose "{". Folder names keep it.
            safeFileName = safeFileName.replace("{", "");
            break;
        case WEBDAV: 
        case SHAREFILE: 
        case S3: 
        case SHAREPOINT:
        case MSGRAPH:
        case GOOGLE_DRIVE:
            break;
        default:
            break;
        }

        safeFileName = safeFileName.trim();
        return stripFileLength(safeFileName);
    }
    
    
    /**
     * Replaces the restricted special characters.
     */
    private static String replaceRestrictedChars(CloudProvider cloudProvider, String input) {
        // Checked before the name, so a null provider throws even for a null name.
        if (cloudProvider == null) {
            throw new IllegalArgumentException("Cloud provider not set!");
        }

        // Stays empty for any provider without a case, so such a provider gets "" for every name.
        String replacementString = "";
        switch (cloudProvider) {
        case BOX: 
            /*
             * 1. Cannot contain forward slash (/), backslash (\), newline (\n), or tab (\t) characters
             * 2. A name made only of periods (. or ..) gets its periods replaced by dashes.
             */
            replacementString = replaceChars("[/\\\\\\n\\t]", input);
            // Only an exact "." or ".." becomes "-" or "--". A longer run such as "..." is kept,
            // and "/./" first shrinks to "." and then becomes "-".
            if (replacementString.equals(".") || replacementString.equals("..")) {
                replacementString = replacementString.replace(".", "-");
            }
            break;
        case WEBDAV: 
            /*
             * 1. Cannot contain forward slash (/), backslash (\), newline (\n), tab (\t), question mark (?), quote ("), 
             *    less than (<), greater than (>), hash (#), open curly bracket ({), close curly bracket (}), tilde (~), colon (:), star (*), pipe (|), percent (%), and ampersand (&) characters
             * 2. Leading and trailing periods are removed.
             */
            replacementString = trimDots(replaceChars("[/\\\\\\?\"<>~#%\\&\\{\\}\\:*\\|\\n\\t]", input));
            if (replacementString.equals("..")) {
                replacementString = replacementString.replace(".", "-");
            }
            break;
        case EGNYTE:
            /*
             * 1. Cannot contain forward slash (/), backslash (\), newline (\n), tab (\t), question mark (?), quote ("), less than (<), greater than (>), colon (:), star (*), pipe (|), and plus (+) characters
             * 2. Leading and trailing periods are removed.
             */
            replacementString = trimDots(replaceChars("[/\\\\\\?\"<>\\:*\\|\\+\\n\\t]", input));
            break;
        case SHAREFILE:
            /*
             * 1. Cannot contain forward slash (/), backslash (\), newline (\n), tab (\t), question mark (?), quote ("), less than (<), greater than (>), colon (:), star (*), and pipe (|) characters
             * 2. Leading and trailing periods are removed.
             */        	
            replacementString = trimDots(replaceChars("[/\\\\\\?\"<>\\:*\\|\\n\\t]", input));
            break;
        // Periods are not trimmed here, so leading and trailing dots survive.
        case S3: 
            /*
             * Cannot contain forward slash (/), backslash (\), caret (^), backtick (`), square brackets ([ or ]), double quotes ("), angle brackets (< or >), tilde (~), hash (#), percentage (%), open curly bracket ({), close curly bracket (}), star (*), pipe (|), newline (\n), and tab (\t) characters
             */
            replacementString = replaceChars("[/\\\\\\^`\\[\\]\"<>~#%\\{\\}*\\|\\n\\t]", input);
            break;
        // These three share the WEBDAV character set.
        case SHAREPOINT:
        case MSGRAPH:  
        case GOOGLE_DRIVE:
            /*
             * 1. Cannot contain forward slash (/), backslash (\), newline (\n), tab (\t), question mark (?), quote ("), less than (<), greater than (>), hash (#), open curly bracket ({), close curly bracket (}), tilde (~), colon (:), star (*), pipe (|), percent (%), and ampersand (&) characters
             * 2. Leading and trailing periods are removed.
             */
            replacementString = trimDots(replaceChars("[/\\\\\\?\"<>~#%\\&\\{\\}\\:*\\|\\n\\t]", input));
            if (replacementString.equals("..")) {
                replacementString = replacementString.replace(".", "-");
            }
            break;
        default:
            break; 
        }
        
        return replacementString;
    }
    
    /**
     * Matches are deleted, not replaced. For example, "a/b:c" becomes "abc" for SHAREFILE.
     */
    private static String replaceChars(String regex, String input) {
        if (input == null || input.trim().isEmpty()) {
            return "";
        }

        return input.replaceAll(regex, "");
    }
    
    /**
     * Leading dots go first, so "..a.b.." becomes "a.b", and a name made only of dots becomes "".
     */
    private static String trimDots(String input) {
        return removeTrailingDots(removeLeadingDots(input));
    }
  
    private static String removeLeadingDots(String str) {
        return str.replaceAll("^\\.+", "");
    }
  
    private static String removeTrailingDots(String str) {
        return str.replaceAll("\\.+$", "");
    }
    
    /**
     * Counts chars, so a 130-char name keeps its first 120.
     */
    private static String stripFolderLength(String filename) {
        if (filename.length() > MAX_FOLDER_NAME_LENGTH) {
            filename = filename.substring(0, MAX_FOLDER_NAME_LENGTH);
        }
        return filename;
    }
    
    private static String stripFileLength(String filename) {
        if (filename.length() > MAX_FILE_NAME_LENGTH) {
            filename = filename.substring(0, MAX_FILE_NAME_LENGTH);
        }
        return filename;
    }
}
